package app.config.loader;

import java.nio.charset.StandardCharsets;

/** Text that travels Base64-encoded (bundled config, server fields). */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String encoded) {
        byte[] bytes = Base64Codec.decode(encoded);
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
