package Decoder;

import java.util.Base64;

/**
 * Stand-in for the BASE64Encoder of the "Decoder" package (an old jar no registry serves), used
 * by ServerUrls and the take-money dialogs to encode request data: plain base64 over
 * java.util.Base64.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
