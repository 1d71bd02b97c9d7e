/*
 * Turns a built status, cancel or refund request into one encrypted form POST, and the gateway's
 * decrypted answer into a ResMsgDTO. Each public method passes the DTO's url, mid, encKey, timeout
 * and reqMsg to send. send encrypts with encrypt, posts the form, then decrypts the answer with
 * decrypt and splits it. Both ciphers take their AES key from key, so one encKey seals both
 * directions.
 */
package com.alremex.merchanttoolkit.transaction;

import com.alremex.merchanttoolkit.builder.CancelReqDTO;
import com.alremex.merchanttoolkit.builder.RefundReqDTO;
import com.alremex.merchanttoolkit.builder.StatusReqDTO;
import com.alremex.merchanttoolkit.dto.ResMsgDTO;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Sends each request message to the gateway's url, encrypted with the merchant's encKey, and reads
 * the gateway's answer. An HTTP error from the gateway ends in an IOException.
 */
public class AWLMEAPI {

    /**
     * The gateway call that is made depends only on the DTO's url, because all three methods pass
     * the same values to send.
     */
    public ResMsgDTO getTransactionStatus(StatusReqDTO reqDTO)
            throws IOException, GeneralSecurityException {
        return send(reqDTO.getUrl(), reqDTO.getMid(), reqDTO.getEncKey(), reqDTO.getTimeout(),
                reqDTO.getReqMsg());
    }

    public ResMsgDTO cancelTransaction(CancelReqDTO reqDTO)
            throws IOException, GeneralSecurityException {
        return send(reqDTO.getUrl(), reqDTO.getMid(), reqDTO.getEncKey(), reqDTO.getTimeout(),
                reqDTO.getReqMsg());
    }

    public ResMsgDTO refundTransaction(RefundReqDTO reqDTO)
            throws IOException, GeneralSecurityException {
        return send(reqDTO.getUrl(), reqDTO.getMid(), reqDTO.getEncKey(), reqDTO.getTimeout(),
                reqDTO.getReqMsg());
    }

    /**
     * POSTs the encrypted message form-encoded, with the mid in clear beside it. timeout is the
     * connect and read timeout in milliseconds; 0 means no limit. The decrypted answer is
     * "statusCode|statusDesc".
     */
    private ResMsgDTO send(String url, String mid, String encKey, int timeout, String reqMsg)
            throws IOException, GeneralSecurityException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Base64 text can hold '+', '/' and '=', which form decoding would misread (a '+' becomes
        // a space), so the value is URL-encoded.
        String form = "mid=" + URLEncoder.encode(mid, UTF_8)
                + "&reqMsg=" + URLEncoder.encode(encrypt(reqMsg, encKey), UTF_8);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        String resMsg;
        // getInputStream throws IOException when the gateway answers with an HTTP error status
        // such as 400, so no ResMsgDTO is made.
        try (InputStream in = connection.getInputStream()) {
            resMsg = decrypt(new String(in.readAllBytes(), UTF_8), encKey);
        }
        // The limit of 2 keeps any later '|' inside the description, so "FAILED|a|b" gives FAILED
        // and "a|b". An answer without '|' has one field, and fields[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] fields = resMsg.split("\\|", 2);
        return new ResMsgDTO(fields[0], fields[1]);
    }

    /** AES-GCM under the SHA-256 of the key's UTF-8 bytes; Base64 of the IV and the sealed text. */
    private static String encrypt(String message, String encKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // With no parameters, the provider draws a fresh random IV. The default JDK provider makes
        // it 12 bytes, and decrypt's fixed offset of 12 assumes that length.
        cipher.init(Cipher.ENCRYPT_MODE, key(encKey));
        byte[] iv = cipher.getIV();
        // doFinal appends the 16-byte tag, so a 10-byte message seals to 26 bytes, or 38 bytes
        // with the IV in front.
        byte[] sealed = cipher.doFinal(message.getBytes(UTF_8));
        return Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
    }

    private static String decrypt(String encrypted, String encKey) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(encrypted.trim());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A wrong encKey or altered data fails the 128-bit tag check, and doFinal then throws
        // AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, key(encKey), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), UTF_8);
    }

    /**
     * SHA-256 maps an encKey of any length to the 32 bytes of an AES-256 key, so both sides need
     * only the same string.
     */
    private static SecretKeySpec key(String encKey) throws GeneralSecurityException {
        return new SecretKeySpec(
                MessageDigest.getInstance("SHA-256").digest(encKey.getBytes(UTF_8)), "AES");
    }
}
