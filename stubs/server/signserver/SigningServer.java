/*
 * Stand-in for the signing server, which can't be had here: a small working replacement on the JDK alone.
 * It serves the five POST paths of ApiService in the app's protocol: a form field "data" holding the
 * Base64 text of the request XML encrypted with DES under RequestManager's key; the answer is the same
 * encoding of a <data> XML. Employees live in memory, loaded from a text file of lines
 * "number name ID-number [repeat_status]"; an employee's initial password is the ID number.
 * Run: java stubs/server/signserver/SigningServer.java PORT stubs/server/employees.txt
 */
package signserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SigningServer {

    private static final String DES_KEY = "YOUR_KEY";

    private static final String FAILURE = "-1";

    private static class Employee {
        String name;
        String idNumber;
        String password;
        String repeatStatus = "0";
        String img = "";
        String face = "";
    }

    private final Map<String, Employee> employees = new HashMap<>();

    private final HttpServer server;

    public SigningServer(int port, Path employeesFile) throws IOException {
        for (String line : Files.readAllLines(employeesFile, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 3) {
                continue;
            }
            Employee e = new Employee();
            e.name = f[1];
            e.idNumber = f[2];
            e.password = f[2];
            if (f.length > 3) {
                e.repeatStatus = f[3];
            }
            employees.put(f[0], e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String action : new String[]{"login", "modifyPasswd", "resetPassword", "queryByEmpNo", "uploadImgByEmpNo"}) {
            server.createContext("/sign/mobile/" + action + ".action", this::handle);
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
            Map<String, String> request = parseXml(new String(
                    crypt(Base64.getDecoder().decode(formField(readAll(exchange.getRequestBody()), "data")), Cipher.DECRYPT_MODE),
                    StandardCharsets.UTF_8));
            String xml = toXml(answer(action, request));
            answer = Base64.getEncoder().encode(crypt(xml.getBytes(StandardCharsets.UTF_8), Cipher.ENCRYPT_MODE));
            exchange.sendResponseHeaders(200, answer.length);
        } catch (Exception e) {
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, answer.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Map<String, String> answer(String action, Map<String, String> request) {
        Map<String, String> answer = new LinkedHashMap<>();
        String number = request.containsKey("emp_no") ? request.get("emp_no") : request.get("user_name");
        Employee e = number == null ? null : employees.get(number);
        if (e == null) {
            return fail(answer, "员工不存在");
        }
        switch (action) {
            case "login":
                if (!e.password.equals(request.get("user_password"))) {
                    return fail(answer, "账号或密码错误");
                }
                boolean initial = e.password.equals(e.idNumber);
                answer.put("status", initial ? "1" : "0");
                answer.put("message", initial ? "请修改初始密码" : "登录成功");
                return answer;
            case "modifyPasswd":
                e.password = request.get("user_password");
                return ok(answer, "密码修改成功");
            case "resetPassword":
                if (!e.idNumber.equals(request.get("init_password"))) {
                    return fail(answer, "身份证号不正确");
                }
                e.password = e.idNumber;
                return ok(answer, "密码已重置");
            case "queryByEmpNo":
                ok(answer, "查询成功");
                answer.put("emp_no", number);
                answer.put("emp_name", e.name);
                answer.put("repeat_status", e.repeatStatus);
                answer.put("img_base64", e.img);
                answer.put("face_base64", e.face);
                return answer;
            default: // uploadImgByEmpNo
                e.img = request.get("img_base64");
                e.face = request.get("face_base64");
                e.repeatStatus = e.repeatStatus.equals("0") || e.repeatStatus.equals("1") ? "1" : "3";
                ok(answer, "上传成功");
                answer.put("repeat_status", e.repeatStatus);
                return answer;
        }
    }

    private static Map<String, String> ok(Map<String, String> answer, String message) {
        answer.put("status", "0");
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> fail(Map<String, String> answer, String message) {
        answer.put("status", FAILURE);
        answer.put("message", message);
        return answer;
    }

    private static byte[] crypt(byte[] data, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return cipher.doFinal(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String formField(byte[] body, String name) throws IOException {
        for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        throw new IOException("no form field " + name);
    }

    /** The children of the request's flat <data> element, unescaped. */
    private static Map<String, String> parseXml(String xml) {
        Map<String, String> values = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) {
            values.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
        }
        return values;
    }

    private static String toXml(Map<String, String> values) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>");
        for (Map.Entry<String, String> v : values.entrySet()) {
            xml.append('<').append(v.getKey()).append('>')
                    .append(v.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(v.getKey()).append('>');
        }
        return xml.append("</data>").toString();
    }

    public static void main(String[] args) throws IOException {
        SigningServer server = new SigningServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("signing server stand-in on http://127.0.0.1:" + server.port() + "/");
    }
}
