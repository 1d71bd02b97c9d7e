/*
 * Stand-in for the payment gateway, which can't be reached from here. It serves the status,
 * cancel and refund calls on this machine, for the tests and the sample, from the merchants and
 * orders of a plain data file (stubs/orders.txt), and keeps their state in memory.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Gateway {

    private static final class Order {
        String mid;
        String orderId;
        String pgMeTrnRefNo;
        long amount;
        long refunded;
        boolean cancelled;
    }

    private final Map<String, String> keys = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();

    /** Arguments: the port, then the data file (default stubs/orders.txt). */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/orders.txt"));
    }

    public static HttpServer start(int port, Path data) throws IOException {
        Gateway gateway = new Gateway();
        for (String line : Files.readAllLines(data)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            Order order = new Order();
            order.mid = f[0];
            order.orderId = f[2];
            order.pgMeTrnRefNo = f[3];
            order.amount = Long.parseLong(f[4]);
            gateway.keys.put(f[0], f[1]);
            gateway.orders.add(order);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String call : List.of("getTransactionStatus", "doCancelRequest", "doRefundRequest")) {
            server.createContext("/ipg/" + call, exchange -> gateway.handle(call, exchange));
        }
        server.start();
        return server;
    }

    /** An unknown mid, or a message that does not decrypt or has not 14 fields: HTTP 400. */
    private synchronized void handle(String call, HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], UTF_8));
        }
        String encKey = keys.get(form.get("mid"));
        String[] req;
        try {
            req = crypt(Cipher.DECRYPT_MODE, encKey, form.get("reqMsg")).split("\\|", -1);
        } catch (RuntimeException | GeneralSecurityException e) {
            req = new String[0];
        }
        if (req.length != 14) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try {
            body = crypt(Cipher.ENCRYPT_MODE, encKey, answer(call, req)).getBytes(UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** "statusCode|statusDesc": the order's state after the call, or FAILED and why. */
    private String answer(String call, String[] req) {
        String mid = req[0];
        String orderId = req[1];
        String pgMeTrnRefNo = req[2];
        Order order = orders.stream()
                .filter(o -> o.mid.equals(mid) && o.orderId.equals(orderId)
                        && (pgMeTrnRefNo.isEmpty() || o.pgMeTrnRefNo.equals(pgMeTrnRefNo)))
                .findFirst().orElse(null);
        if (order == null) {
            return "FAILED|No order " + orderId + " with reference " + pgMeTrnRefNo;
        }
        if (call.equals("doCancelRequest")) {
            if (order.cancelled || order.refunded > 0) {
                return "FAILED|Order " + orderId + " is already cancelled or refunded";
            }
            order.cancelled = true;
        } else if (call.equals("doRefundRequest")) {
            long amount = Long.parseLong(req[3]);
            if (order.cancelled) {
                return "FAILED|Order " + orderId + " is cancelled";
            }
            if (amount > order.amount - order.refunded) {
                return "FAILED|Only " + (order.amount - order.refunded) + " is left to refund";
            }
            order.refunded += amount;
        }
        if (order.cancelled) {
            return "CANCELLED|Order " + orderId + " is cancelled";
        }
        if (order.refunded > 0) {
            return "REFUNDED|" + order.refunded + " of " + order.amount + " refunded";
        }
        return "PAID|" + order.amount + " paid";
    }

    /** AES-GCM under the SHA-256 of the key; the Base64 text holds the 12-byte IV first. */
    private static String crypt(int mode, String encKey, String text)
            throws GeneralSecurityException {
        Key key = new SecretKeySpec(
                MessageDigest.getInstance("SHA-256").digest(encKey.getBytes(UTF_8)), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] data = Base64.getDecoder().decode(text);
            cipher.init(mode, key, new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), UTF_8);
        }
        cipher.init(mode, key);
        byte[] sealed = cipher.doFinal(text.getBytes(UTF_8));
        byte[] data = new byte[12 + sealed.length];
        System.arraycopy(cipher.getIV(), 0, data, 0, 12);
        System.arraycopy(sealed, 0, data, 12, sealed.length);
        return Base64.getEncoder().encodeToString(data);
    }
}
