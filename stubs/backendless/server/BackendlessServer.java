// Stand-in for the Backendless server: a small working replacement on 127.0.0.1 that answers the
// SDK's (com.backendless:backendless 4.0.3) persistence calls, AMF over HTTP read and written
// with the WebORB classes inside the SDK jar, from tables held in memory, and serves the files of
// a folder under /<appId>/<secret>/files/. Point the SDK at it with Backendless.setUrl(getUrl()).
package backendless.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.MessageDataReader;
import weborb.types.IAdaptingType;
import weborb.types.Types;
import weborb.util.io.ISerializer;
import weborb.util.io.Serializer;
import weborb.v3types.AckMessage;
import weborb.v3types.ErrMessage;
import weborb.v3types.ReqMessage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendlessServer {
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*=\\s*(.+?)\\s*");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final File filesFolder;
    private HttpServer server;

    /** The server answers GET .../files/<path> with filesFolder/<path>. */
    public BackendlessServer(File filesFolder) {
        this.filesFolder = filesFolder;
        Types.addClientClassMapping("flex.messaging.messages.AcknowledgeMessage", AckMessage.class);
        Types.addClientClassMapping("flex.messaging.messages.ErrorMessage", ErrMessage.class);
        Types.addServerClassMapping("flex.messaging.messages.RemotingMessage", ReqMessage.class);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts a row into a table as it is, relations (such as a list of session maps) included. */
    public synchronized void put(String table, Map<String, Object> row) {
        row.putIfAbsent("objectId", UUID.randomUUID().toString().toUpperCase());
        row.putIfAbsent("created", new Date());
        rows(table).add(row);
    }

    /** The sample publications whose covers and zips lie in stubs/backendless/server/files. */
    public void putSamples() {
        put("Publication", sample("SAMPLE-JUDO", "Judo Basics", new GregorianCalendar(2026, 2, 1),
                session("Throws", 2), session("Holds", 3)));
        put("Publication", sample("SAMPLE-KARATE", "Karate Kata", new GregorianCalendar(2026, 4, 1),
                session("Kata", 1)));
    }

    @SafeVarargs
    private static Map<String, Object> sample(String objectId, String name, Calendar date, Map<String, Object>... sessions) {
        Map<String, Object> row = new HashMap<>(Map.of("objectId", objectId, "name", name, "published", true,
                "publicationDate", date.getTime(), "pagesCount", 3, "slices", 1));
        row.put("sessions", new ArrayList<>(List.of(sessions)));
        return row;
    }

    private static Map<String, Object> session(String name, int initialPage) {
        return new HashMap<>(Map.of("___class", "Session", "name", name, "initialPage", initialPage));
    }

    private List<Map<String, Object>> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int files = path.indexOf("/files/");
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/binary")) {
                answer(exchange, 200, respond(exchange));
            } else if ("GET".equals(exchange.getRequestMethod()) && files >= 0) {
                serveFile(exchange, new File(filesFolder, path.substring(files + 7)));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e).getBytes());
        } finally {
            exchange.close();
        }
    }

    private byte[] respond(HttpExchange exchange) throws Exception {
        Message request = new MessageDataReader().readMessage(exchange.getRequestBody());
        Object data = request.getRequestBodyData();
        ReqMessage call = (ReqMessage) ((IAdaptingType) ((Object[]) data)[0]).defaultAdapt();
        Object result;
        try {
            result = call(call.operation, arguments(call.body.body));
        } catch (IllegalArgumentException e) {
            ErrMessage fault = new ErrMessage();
            fault.faultCode = "1000";
            fault.faultString = e.getMessage();
            fault.faultDetail = e.getMessage();
            fault.correlationId = call.messageId;
            result = fault;
        }
        Object ack = result instanceof ErrMessage ? result : new AckMessage(call.messageId, call.clientId, result, null);
        Body body = new Body("/1/onResult", "", 0, null);
        Message response = new Message(3, new Header[0], new Body[] {body});
        response.setResponseBodyData(ack);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amf");
        return Serializer.toBytes(response, ISerializer.AMF3);
    }

    /** The call's arguments, as plain maps, lists, strings, numbers and dates. */
    @SuppressWarnings("unchecked")
    private static List<Object> arguments(Object body) {
        List<Object> arguments = (List<Object>) plain(body);
        while (arguments.size() == 1 && arguments.get(0) instanceof List)
            arguments = (List<Object>) arguments.get(0);
        return arguments;
    }

    private static Object plain(Object value) {
        if (value instanceof IAdaptingType) value = ((IAdaptingType) value).defaultAdapt();
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) list.add(plain(Array.get(value, i)));
            return list;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(plain(item));
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            return map;
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Date) return value;
        // An object of the SDK's own class, as it arrives in the same JVM: its fields.
        Map<String, Object> fields = new HashMap<>();
        for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                try {
                    fields.put(field.getName(), plain(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    private synchronized Object call(String operation, List<Object> arguments) {
        String table = (String) arguments.get(0);
        switch (operation) {
            case "create": {
                Map<String, Object> row = values(arguments.get(1));
                put(table, row);
                return view(table, row, null);
            }
            case "update": {
                Map<String, Object> values = values(arguments.get(1));
                Map<String, Object> row = row(table, values.get("objectId"));
                row.putAll(values);
                row.put("updated", new Date());
                return view(table, row, null);
            }
            case "remove":
                rows(table).remove(row(table, ((Map<?, ?>) arguments.get(1)).get("objectId")));
                return System.currentTimeMillis();
            case "findById":
                return view(table, row(table, arguments.get(1)), (List<?>) arguments.get(2));
            case "first":
            case "last": {
                List<Map<String, Object>> rows = sorted(rows(table), List.of("created " + ("first".equals(operation) ? "ASC" : "DESC")));
                if (rows.isEmpty()) throw new IllegalArgumentException("Table " + table + " is empty");
                return view(table, rows.get(0), null);
            }
            case "find":
                return find(table, (Map<?, ?>) arguments.get(1));
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    private List<Map<String, Object>> find(String table, Map<?, ?> query) {
        List<Map<String, Object>> found = new ArrayList<>();
        String where = (String) query.get("whereClause");
        for (Map<String, Object> row : rows(table)) {
            boolean matches = true;
            // Only conditions of the form column = value joined by AND are read, and each is
            // matched by comparing text after outer quotes are stripped; Backendless itself also
            // accepts OR, LIKE, comparison operators and numeric comparison, which fault here.
            for (String condition : where == null ? new String[0] : where.split("(?i)\\s+AND\\s+")) {
                Matcher matcher = CONDITION.matcher(condition);
                if (!matcher.matches()) throw new IllegalArgumentException("Cannot read the where clause " + where);
                String value = matcher.group(2).replaceAll("^'(.*)'$|^\"(.*)\"$", "$1$2");
                matches &= value.equals(String.valueOf(row.get(matcher.group(1))));
            }
            if (matches) found.add(row);
        }
        Map<?, ?> options = query.get("queryOptions") == null ? Map.of() : (Map<?, ?>) query.get("queryOptions");
        List<?> sortBy = options.get("sortBy") == null ? List.of() : (List<?>) options.get("sortBy");
        found = sorted(found, sortBy);
        int offset = ((Number) query.get("offset")).intValue(), pageSize = ((Number) query.get("pageSize")).intValue();
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> row : found.subList(Math.min(offset, found.size()), Math.min(offset + pageSize, found.size())))
            page.add(view(table, row, (List<?>) options.get("related")));
        return page;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, List<?> sortBy) {
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        for (Object sort : sortBy) {
            String[] words = String.valueOf(sort).trim().split("\\s+");
            Comparator<Map<String, Object>> column = Comparator.comparing(row -> (Comparable<Object>) row.get(words[0]),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            order = order.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("DESC") ? column.reversed() : column);
        }
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return sorted;
    }

    private Map<String, Object> row(String table, Object objectId) {
        for (Map<String, Object> row : rows(table))
            if (row.get("objectId").equals(objectId)) return row;
        throw new IllegalArgumentException("Entity with ID " + objectId + " not found in " + table);
    }

    /** A saved object's values: no nulls, no relations (which the SDK never sends) and no class. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> values(Object object) {
        Map<String, Object> values = new HashMap<>((Map<String, Object>) object);
        values.values().removeIf(value -> value == null || value instanceof Collection || value instanceof Map);
        values.remove("___class");
        return values;
    }

    /** The row as answered: its relations only where asked for, its table named. */
    private static Map<String, Object> view(String table, Map<String, Object> row, List<?> related) {
        Map<String, Object> view = new HashMap<>(row);
        view.entrySet().removeIf(entry -> entry.getValue() instanceof Collection
                && (related == null || !related.contains(entry.getKey())));
        view.put("___class", table);
        return view;
    }

    private void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            answer(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length(), start = 0, end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        int status = 200;
        if (matcher != null && matcher.matches()) {
            start = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) end = Math.min(end, Long.parseLong(matcher.group(2)));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] bytes = new byte[(int) Math.max(0, end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(bytes);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        answer(exchange, status, bytes);
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
