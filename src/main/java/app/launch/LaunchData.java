/*
 * Parcelable holder for what a launched screen needs: name, url, display texts, path, extra,
 * label, icon and several int flags. The no-argument constructor fills defaults, and LaunchHelper
 * then sets path and extra. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, and CREATOR is how Android rebuilds an instance from a Parcel.
 */
package app.launch;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.crypto.StringDecryptor;

public class LaunchData implements Parcelable {
    public static final Creator<LaunchData> CREATOR = new Creator<LaunchData>() {
        public LaunchData createFromParcel(Parcel source) {
            return new LaunchData(source);
        }

        public LaunchData[] newArray(int size) {
            return new LaunchData[size];
        }
    };
    public String path;
    public int status;
    public int enabled;
    public int level;
    public String subtitle;
    public String summary;
    public String extra;
    public String name;
    public String url;
    public Bitmap icon;
    public String label;
    public int sortOrder;
    public int visible;
    public int mode;

    public LaunchData() {
        this.name = StringDecryptor.decrypt2(new byte[0], 31);
        // Numeric defaults are level 0 and status 0, with sortOrder, visible, enabled and mode all
        // 1; extra keeps the field default of null.
        this.level = 0;
        this.sortOrder = 1;
        this.status = 0;
        this.visible = 1;
        this.enabled = 1;
        this.url = StringDecryptor.decrypt2(new byte[0], 153);
        this.subtitle = "";
        this.summary = "";
        this.path = null;
        this.icon = null;
        this.label = null;
        this.mode = 1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * value.
     */
    public LaunchData(Parcel source) {
        this.name = source.readString();
        this.url = source.readString();
        this.level = source.readInt();
        this.sortOrder = source.readInt();
        this.status = source.readInt();
        this.enabled = source.readInt();
        this.visible = source.readInt();
        this.subtitle = source.readString();
        this.summary = source.readString();
        this.path = source.readString();
        this.extra = source.readString();
        this.label = source.readString();
        // The Bitmap class loader is passed so the icon can be unparcelled, and a null icon
        // written as null comes back as null.
        this.icon = (Bitmap) source.readParcelable(Bitmap.class.getClassLoader());
        this.mode = source.readInt();
    }

    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    // Write order must match the Parcel constructor
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeInt(this.level);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.status);
        dest.writeInt(this.enabled);
        dest.writeInt(this.visible);
        dest.writeString(this.subtitle);
        dest.writeString(this.summary);
        dest.writeString(this.path);
        dest.writeString(this.extra);
        dest.writeString(this.label);
        dest.writeParcelable(this.icon, 0);
        // mode is written last; a new field must go into both this method and the Parcel
        // constructor at the same position.
        dest.writeInt(this.mode);
    }
}
