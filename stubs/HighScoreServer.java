// Stand-in for the game's high-score (community) server: a plain local replacement, not the
// operator's service. One HTTP endpoint takes the game's POSTed requests (a UTF command, then its
// fields, as the game's HighScoreClient and NetworkWorker write them) and answers from what it was
// sent: nicknames, best scores and ranks, ratings, recommendations. The player is the X-Player header.
// Run: java stubs/HighScoreServer.java [port]   (state lives as long as the process)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.*;

public class HighScoreServer {
    static final Map<String, String> nicknames = new HashMap<>();
    static final Map<String, Integer> best = new HashMap<>();
    // the operator's catalogue: this game and others, with the ratings players gave them
    static final Map<String, List<Integer>> ratings = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        ratings.put("Wanted", new ArrayList<>());
        ratings.put("Night Racer", new ArrayList<>(List.of(7, 8)));
        ratings.put("Puzzle Tower", new ArrayList<>(List.of(9)));
        ratings.put("Space Siege", new ArrayList<>(List.of(4, 6)));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", HighScoreServer::handle);
        server.start();
        System.out.println("high-score stand-in on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        int status = HttpURLConnection.HTTP_OK;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            String player = ex.getRequestHeaders().getFirst("X-Player");
            answer(in.readUTF(), in, player == null ? "" : player, new DataOutputStream(answer));
        } catch (IOException e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer.reset();
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, answer.size() == 0 ? -1 : answer.size());
        try (OutputStream out = ex.getResponseBody()) {
            answer.writeTo(out);
        }
    }

    static synchronized void answer(String command, DataInputStream in, String player, DataOutputStream out) throws IOException {
        switch (command) {
        case "LookupUserProp": {
            in.readUTF();
            String nick = nicknames.get(player);
            out.writeInt(nick != null ? 1 : -40);
            out.writeUTF(nick != null ? nick : "");
            break;
        }
        case "REGISTERUSER": {
            String name = in.readUTF().trim();
            String code = in.available() > 0 ? in.readUTF() : null;
            boolean taken = false;
            for (Map.Entry<String, String> e : nicknames.entrySet()) {
                taken |= !e.getKey().equals(player) && e.getValue().equalsIgnoreCase(name);
            }
            if (name.isEmpty() || name.length() > 12) {
                out.writeInt(-41);
                out.writeUTF("A nickname has 1 to 12 characters.");
            } else if (code != null && !code.matches("[0-9]{1,8}")) {
                out.writeInt(-43);
                out.writeUTF("The code has 1 to 8 digits.");
            } else if (taken) {
                out.writeInt(-42);
                out.writeUTF(name + " is taken. Choose another nickname.");
            } else {
                nicknames.put(player, name);
                out.writeInt(1);
                out.writeUTF("Welcome, " + name + "!");
            }
            break;
        }
        case "addHighScore": {
            int score = in.readInt();
            String nick = nicknames.get(player);
            if (nick == null) {
                out.writeInt(-1);
                out.writeUTF("");
                break;
            }
            best.merge(player, score, Math::max);
            int rank = rank(player);
            out.writeInt(rank);
            out.writeUTF("Score " + score + ". Best " + best.get(player) + ". Rank " + rank + " of " + best.size() + ".");
            break;
        }
        case "getHighScore": {
            int start = in.readInt();
            int count = in.readInt();
            List<String> order = ranking();
            out.writeInt(0);
            out.writeUTF("High scores");
            out.writeInt(order.size());
            out.writeInt(best.containsKey(player) ? rank(player) : 0);
            out.writeInt(best.getOrDefault(player, 0));
            List<String> rows = order.subList(Math.min(start, order.size()), Math.min(start + count, order.size()));
            out.writeInt(rows.size());
            for (String p : rows) {
                out.writeInt(order.indexOf(p) + 1);
                out.writeUTF(nicknames.get(p));
                out.writeInt(best.get(p));
                out.writeUTF("");
            }
            break;
        }
        case "RATEGAME": {
            int rating = in.readInt();
            if (rating < 1 || rating > 10) {
                out.writeInt(-1);
                break;
            }
            ratings.get("Wanted").add(rating);
            out.writeInt(ratings.get("Wanted").size());
            break;
        }
        case "M7RecommendGame": {
            // the other games of the catalogue, best rated first
            List<String> titles = new ArrayList<>(ratings.keySet());
            titles.remove("Wanted");
            titles.sort(Comparator.comparingDouble(t -> -ratings.get(t).stream().mapToInt(i -> i).average().orElse(0)));
            out.writeInt(1);
            out.writeInt(titles.size());
            for (String t : titles) {
                out.writeUTF(t);
            }
            break;
        }
        default:
            throw new IOException("unknown command " + command);
        }
    }

    static List<String> ranking() {
        List<String> order = new ArrayList<>(best.keySet());
        order.sort(Comparator.comparingInt(p -> -best.get(p)));
        return order;
    }

    static int rank(String player) {
        return ranking().indexOf(player) + 1;
    }
}
