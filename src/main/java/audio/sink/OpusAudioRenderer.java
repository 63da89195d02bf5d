/*
 * Audio renderer that passes the given sink to its superclass, with null for the first three
 * arguments and false for the fourth. It reports Opus support when native Opus is available and
 * creates Audio360Decoder instances. Playback parameters stay fixed at oOO.O0o0oOO, and requests
 * to change them are ignored.
 */
package audio.sink;

import com.twobigears.audio360exo2.OpusJNI;

import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.OOO0o0;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.o0O0.OOO0Oo0_2;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.o0O0.o0OOo0oo_2;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oO0OOO.ooOOO0;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oO0OOO.ooOOO0o0_2;
import oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oOO;

public final class OpusAudioRenderer extends ooOOO0 {

  public OpusAudioRenderer(ooOOO0o0_2 sink) {
    super(null, null, null, false, sink);
  }

  @Override
  public int OOooo0oo(OOO0Oo0_2<o0OOo0oo_2> drmSessionManager,
      OOO0o0 format) {
    // Returns 4 only when OpusJNI.o0o0OO is set and the MIME type is audio/opus in any case.
    // Otherwise it returns 2 if format.o0O0ooo is non-null, else 0.
    boolean opusSupported = OpusJNI.o0o0OO && "audio/opus".equalsIgnoreCase(format.OOO0Oo0);
    if (opusSupported) {
      return 4;
    } else if (format.o0O0ooo != null) {
      return 2;
    } else {
      return 0;
    }
  }

  @Override
  public oOO getPlaybackParameters() {
    return oOO.O0o0oOO;
  }

  @Override
  public Audio360Decoder OOO0OOoo(OOO0o0 format, o0OOo0oo_2 mediaCrypto)
      throws Audio360Exception {
    // Only format.o0OOo0oo comes from the stream, and mediaCrypto is not used.
    return new Audio360Decoder(16, 16, 5760, format.o0OOo0oo);
  }

  @Override
  public oOO oo0O0o(oOO parameters) {
    return oOO.O0o0oOO;
  }

}
