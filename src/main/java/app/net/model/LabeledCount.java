/*
 * Pairs a label with an integer count, both set in the constructor. toString prints the label
 * followed by a quote, then the count, then a closing brace.
 */
package app.net.model;

import app.crypto.StringDecoder;

public class LabeledCount {

    public String label;
    public int count;

    public LabeledCount(String label, int count){
        this.label = label;
        this.count = count;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 92)+ label + '\'' +
                StringDecoder.decode(new byte[]{}, 91)+ count +
                '}';
    }
}
