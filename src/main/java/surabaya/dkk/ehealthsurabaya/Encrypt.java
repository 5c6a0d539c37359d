package surabaya.dkk.ehealthsurabaya;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    /**
     * Returns the Base64 of the HMAC-SHA256 of data, keyed with the UTF-8 bytes of key. The
     * 32-byte digest gives 44 characters; NO_WRAP adds no line break, which a header can't carry.
     */
    public static  String encode(String key, String data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);

        return Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The argument order is the reverse of encode: data first, key second.
     */
    public static String encript(String saveTextEmail, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        return encode(key,saveTextEmail);
    }
}
