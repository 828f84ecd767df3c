// QuoteServer: a STAND-IN for the app's quote server (TCP port 20002), not the real one. It speaks
// the protocol as com.evtelix.ClientSocket and the decoders in com.evtelix.globals read it, and
// serves made-up data from a text file (default stubs/quotes.txt; its header gives the format).
//
// Run from the repo root:  java stubs/QuoteServer.java [port] [yyyymmdd HH:MM:SS] [datafile]
// (defaults: 20002, the data file's trading date at 09:00:00, stubs/quotes.txt). It listens on
// 127.0.0.1 only. Tests: QuoteServer.start(port, dateTime or null, dataFile) ... close().
//
// What it serves, per connection:
// - handshake: "S07" (shift 7), reads the login once, answers the BIG5 text "連線成功 ID:" plus the
//   three ID bytes it got (any login is accepted), then after 500 ms starts the frames;
// - a time frame 0x23/0x24 every second; the session clock starts at the given date/time and runs
//   in real time. Trial-matching flag '1' from 08:30 to 08:59:59 and 13:25 to 13:29:59, else '0';
// - "rS8" product table; "rSD.." quote subscription (yesterday/limits 0x30 and quote 0x31, then
//   every new trade as a 0x31); "rSK"+k+id chart (0x30, 0x31, rows 0x4B, ticks 0x3B, book 0x3C,
//   then every new trade as 0x31 and 0x3B); "rSSF"+c screening (0x57, nothing when no match);
// - text messages (0x53 type 0x35, id 250) and alerts (0x56/0x76) once each when the clock
//   reaches their time; those already past go out right after the handshake.
// A trade counts once the clock has reached the trading date at the trade's time (a clock on a
// later date sees the whole day, on an earlier date nothing). A trade's bid/ask is the closing
// book's level 1, clamped so that bid <= price <= ask; an empty book side stays empty (0).
// Intraday bars (k 1..6 = 5,10,15,20,30,60 min) are labelled with their end time (09:05 ...,
// the last one 13:30) and cover today's trades so far; k 7 daily rows (today not included),
// k 8 weeks and k 9 months built from them (dated by their first trading day), k 0 no rows.
//
// Screening rules ("rSSF" + ('0'+n)); only listed stocks (kind S: stocks, ETFs, DRs) that have
// traded today, judged at the clock; deal = last trade, vol = today's total volume:
//   0 deal > yesterday's close          5 vol > average volume of the last 5 daily rows
//   1 deal < yesterday's close          6 deal > average close of the last 20 daily rows
//   2 deal = yesterday's close          7 deal < average close of the last 20 daily rows
//   3 deal >= limit up                  8 deal > highest high of the daily rows
//   4 deal <= limit down                9 deal < lowest low of the daily rows
//   other n: no result. Results are 0-based table indices, at most 64 per 0x57 frame (the
//   client's ProcessTypeSW holds 64 values per frame).
package stubs;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class QuoteServer {
    static final Charset BIG5 = Charset.forName("Big5");
    static final int OPEN = 9 * 3600, CLOSE = 13 * 3600 + 30 * 60;
    static final int[] BAR_MINUTES = {5, 10, 15, 20, 30, 60};

    /** One product of the table; its 1-based id is its place in the data file. */
    static final class Product {
        int id, yes, up, dn;
        String kind, code, cat, name, longName;
        final List<int[]> trades = new ArrayList<>(); // {second of day, price, volume}
        final int[] book = new int[20];               // buy1 price, vol .. buy5, sell1 .. sell5
        final List<int[]> days = new ArrayList<>();   // {yyyymmdd, hhmm, open, high, low, close, vol}

        boolean stock() { return kind.equals("S"); }
    }

    /** A text message (head != null) or an alert, due at second sec of the trading date. */
    static final class Note {
        int sec, frameId, kind;
        String head;
        final List<String> body = new ArrayList<>();
        long[] pairs; // alert: date key, value, date key, value ...
    }

    final List<Product> prods = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    LocalDate date;
    private LocalDateTime start;
    private long t0;
    private ServerSocket ss;
    private Thread acc;
    private final Set<Socket> socks = ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    // ---- start / stop ----

    public static void main(String[] args) throws Exception {
        int port = 20002;
        String day = null, time = null, file = "stubs/quotes.txt";
        for (String a : args) {
            if (a.matches("\\d{8}")) day = a;
            else if (a.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) time = a;
            else if (a.matches("\\d{1,5}")) port = Integer.parseInt(a);
            else file = a;
        }
        String dt = day == null && time == null ? null : (day == null ? "" : day) + " " + (time == null ? "" : time);
        QuoteServer q = start(port, dt, file);
        System.out.println("QuoteServer (stand-in) on 127.0.0.1:" + q.port() + ", clock from " + q.start
                + ", " + q.prods.size() + " products from " + file);
        Thread.currentThread().join(); // the server threads are daemons: keep the JVM alive
    }

    /** Loads the data, binds 127.0.0.1:port (0 = any free port) and starts accepting. */
    public static QuoteServer start(int port, String dateTime, String dataFile) throws IOException {
        QuoteServer q = new QuoteServer();
        q.load(Path.of(dataFile));
        LocalDate d = q.date;
        LocalTime t = LocalTime.of(9, 0);
        if (dateTime != null) {
            for (String part : dateTime.trim().split("\\s+")) {
                if (part.matches("\\d{8}")) d = date(num(part));
                else if (!part.isEmpty()) t = LocalTime.parse(part.length() < 8 && part.indexOf(':') == 1 ? "0" + part : part);
            }
        }
        q.start = LocalDateTime.of(d, t);
        q.t0 = System.nanoTime();
        q.ss = new ServerSocket();
        q.ss.setReuseAddress(true);
        q.ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        q.acc = new Thread(q::acceptLoop, "QuoteServer-accept");
        q.acc.setDaemon(true);
        q.acc.start();
        return q;
    }

    /** The port it listens on. */
    public int port() { return ss.getLocalPort(); }

    /** Stops accepting (the port is free on return) and drops every connection. */
    public void close() {
        closed = true;
        try { ss.close(); } catch (IOException e) { /* already closed */ }
        try { acc.join(2000); } catch (InterruptedException e) { /* go on */ }
        for (Socket s : socks) {
            try { s.close(); } catch (IOException e) { /* ignore */ }
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = ss.accept();
                s.setTcpNoDelay(true);
                socks.add(s);
                Thread t = new Thread(new Conn(s), "QuoteServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (closed) return;
            }
        }
    }

    // ---- data file ----

    void load(Path file) throws IOException {
        Map<String, Product> byCode = new HashMap<>();
        Note msg = null;
        int no = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            no++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            try {
                switch (f[0]) {
                    case "DATE" -> date = date(num(f[1]));
                    case "P" -> {
                        Product p = new Product();
                        p.id = prods.size() + 1;
                        p.kind = f[1];
                        p.code = f[2];
                        p.cat = f[3];
                        p.yes = num(f[4]);
                        p.up = num(f[5]);
                        p.dn = num(f[6]);
                        p.name = f[7];
                        p.longName = f.length > 8 ? f[8] : f[7];
                        if (!p.kind.matches("S|I|F[123]")) throw new IllegalArgumentException("kind " + p.kind);
                        prods.add(p);
                        byCode.put(p.code, p);
                    }
                    case "K" -> {
                        Product p = product(byCode, f[1]);
                        List<LocalDate> ds = weekdaysBefore(date, f.length - 2);
                        int prev = 0;
                        for (int i = 2; i < f.length; i++) {
                            String[] cv = f[i].split("/");
                            int c = num(cv[0]), o = i == 2 ? c : prev, tk = tick(c);
                            p.days.add(new int[] {ymd(ds.get(i - 2)), 0, o, Math.max(o, c) + tk,
                                    Math.min(o, c) - tk, c, num(cv[1])});
                            prev = c;
                        }
                    }
                    case "T" -> {
                        Product p = product(byCode, f[1]);
                        for (int i = 2; i + 2 < f.length; i += 3)
                            p.trades.add(new int[] {LocalTime.parse(f[i]).toSecondOfDay(), num(f[i + 1]), num(f[i + 2])});
                    }
                    case "B" -> {
                        Product p = product(byCode, f[1]);
                        for (int i = 0; i < 20; i++) p.book[i] = num(f[2 + i]);
                    }
                    case "M" -> {
                        msg = new Note();
                        msg.sec = LocalTime.parse(f[1]).toSecondOfDay();
                        msg.head = line.split("\\s+", 3)[2];
                        notes.add(msg);
                    }
                    case "L" -> msg.body.add(line.split("\\s+", 2)[1]);
                    case "A" -> {
                        Note a = new Note();
                        a.sec = LocalTime.parse(f[1]).toSecondOfDay();
                        a.frameId = Integer.parseInt(f[2], 16);
                        a.kind = num(f[3]);
                        int n = (f.length - 4) / 3;
                        if (n > 31) throw new IllegalArgumentException("more than 31 alert pairs");
                        a.pairs = new long[2 * n];
                        for (int i = 0; i < n; i++) {
                            a.pairs[2 * i] = (num(f[4 + 3 * i]) - 19860000L) * 10000 + num(f[5 + 3 * i]);
                            a.pairs[2 * i + 1] = num(f[6 + 3 * i]);
                        }
                        notes.add(a);
                    }
                    default -> throw new IllegalArgumentException("unknown line kind " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + no + ": " + e, e);
            }
        }
        if (date == null) throw new IOException(file + ": no DATE line");
        for (Product p : prods) p.trades.sort((a, b) -> a[0] - b[0]);
    }

    static Product product(Map<String, Product> byCode, String code) {
        Product p = byCode.get(code);
        if (p == null) throw new IllegalArgumentException("no P line for " + code);
        return p;
    }

    static int num(String s) { return Integer.parseInt(s); }

    static int ymd(LocalDate d) { return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth(); }

    static LocalDate date(int ymd) { return LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100); }

    /** The n weekdays before d, oldest first. */
    static List<LocalDate> weekdaysBefore(LocalDate d, int n) {
        LocalDate[] out = new LocalDate[n];
        for (int i = n - 1; i >= 0; i--) {
            do d = d.minusDays(1); while (d.getDayOfWeek().getValue() > 5);
            out[i] = d;
        }
        return Arrays.asList(out);
    }

    /** Taiwan stock price tick (in hundredths) for price p. */
    static int tick(int p) {
        return p < 1000 ? 1 : p < 5000 ? 5 : p < 10000 ? 10 : p < 50000 ? 50 : p < 100000 ? 100 : 500;
    }

    // ---- clock and market state ----

    LocalDateTime clock() { return start.plusSeconds((System.nanoTime() - t0) / 1_000_000_000L); }

    static long millis() { return System.nanoTime() / 1_000_000L; }

    /** Clock as a second of the trading date: -1 before it, MAX_VALUE after it. */
    int sec(LocalDateTime c) {
        int cmp = c.toLocalDate().compareTo(date);
        return cmp < 0 ? -1 : cmp > 0 ? Integer.MAX_VALUE : c.toLocalTime().toSecondOfDay();
    }

    /** Number of p's trades done at second s. */
    static int done(Product p, int s) {
        int n = 0;
        while (n < p.trades.size() && p.trades.get(n)[0] <= s) n++;
        return n;
    }

    static int bid(Product p, int price) { return p.book[0] == 0 ? 0 : Math.min(p.book[0], price); }

    static int ask(Product p, int price) { return p.book[10] == 0 ? 0 : Math.max(p.book[10], price); }

    /** Trade time as the decoders read it: hour-9 (3 bits), minute (6), second (6). */
    static int time16(int s) { return ((s / 3600 - 9) & 7) << 12 | (s / 60 % 60) << 6 | s % 60; }

    /** Intraday bars of m minutes from p's first n trades. */
    List<int[]> bars(Product p, int m, int n) {
        List<int[]> out = new ArrayList<>();
        int len = m * 60, last = (CLOSE - OPEN + len - 1) / len - 1, cur = -1;
        int[] bar = null;
        for (int i = 0; i < n; i++) {
            int[] t = p.trades.get(i);
            int b = Math.min(Math.max(0, (t[0] - OPEN) / len), last);
            if (b != cur) {
                int end = Math.min(OPEN + (b + 1) * len, CLOSE);
                bar = new int[] {ymd(date), end / 3600 * 100 + end / 60 % 60, t[1], t[1], t[1], t[1], 0};
                out.add(bar);
                cur = b;
            }
            bar[3] = Math.max(bar[3], t[1]);
            bar[4] = Math.min(bar[4], t[1]);
            bar[5] = t[1];
            bar[6] += t[2];
        }
        return out;
    }

    /** Weekly or monthly rows from daily rows, dated by each period's first trading day. */
    static List<int[]> periods(List<int[]> days, boolean week) {
        List<int[]> out = new ArrayList<>();
        int key = -1;
        int[] bar = null;
        for (int[] d : days) {
            int k = week ? ymd(date(d[0]).with(DayOfWeek.MONDAY)) : d[0] / 100;
            if (k != key) {
                bar = d.clone();
                out.add(bar);
                key = k;
            } else {
                bar[3] = Math.max(bar[3], d[3]);
                bar[4] = Math.min(bar[4], d[4]);
                bar[5] = d[5];
                bar[6] += d[6];
            }
        }
        return out;
    }

    /** Whether stock p, with n trades done, passes screening rule r. */
    static boolean screen(Product p, int n, int r) {
        int deal = p.trades.get(n - 1)[1];
        long vol = 0;
        for (int i = 0; i < n; i++) vol += p.trades.get(i)[2];
        List<int[]> d = p.days;
        int sz = d.size();
        switch (r) {
            case 0: return deal > p.yes;
            case 1: return deal < p.yes;
            case 2: return deal == p.yes;
            case 3: return deal >= p.up;
            case 4: return deal <= p.dn;
            case 5: return sz > 0 && vol * Math.min(5, sz) > d.subList(sz - Math.min(5, sz), sz).stream().mapToLong(x -> x[6]).sum();
            case 6: case 7: {
                if (sz == 0) return false;
                double ma = d.subList(sz - Math.min(20, sz), sz).stream().mapToInt(x -> x[5]).average().orElse(0);
                return r == 6 ? deal > ma : deal < ma;
            }
            case 8: return sz > 0 && deal > d.stream().mapToInt(x -> x[3]).max().getAsInt();
            case 9: return sz > 0 && deal < d.stream().mapToInt(x -> x[4]).min().getAsInt();
            default: return false;
        }
    }

    // ---- frames ----

    /** Payload bytes [3..len] of one frame. */
    static final class Buf {
        final byte[] b = new byte[512];
        int n;

        Buf u8(int v) { b[n++] = (byte) v; return this; }

        Buf u16(int v) { return u8(v >> 8).u8(v); }                       // big-endian

        Buf u32(long v) { return u16((int) (v >> 16) & 0xFFFF).u16((int) v & 0xFFFF); }

        Buf le32(long v) { return u8((int) v).u8((int) (v >> 8)).u8((int) (v >> 16)).u8((int) (v >> 24)); }

        Buf price(int p) { return u16(p / 100).u8(p % 100); }              // Figure price fmt 0x40

        Buf text(String s, int width) {                                    // BIG5, space-padded
            byte[] t = big5(s, width);
            for (int i = 0; i < width; i++) u8(i < t.length ? t[i] : ' ');
            return this;
        }
    }

    /** s in BIG5, cut to at most max bytes without splitting a character. */
    static byte[] big5(String s, int max) {
        byte[] t = s.getBytes(BIG5);
        while (t.length > max) t = (s = s.substring(0, s.length() - 1)).getBytes(BIG5);
        return t;
    }

    /** One client connection: handshake, then a loop of one-second ticks and requests. */
    final class Conn implements Runnable {
        final Socket s;
        OutputStream out;
        final boolean[] sent = new boolean[notes.size()];
        final Set<Product> subs = new LinkedHashSet<>();
        Product chart;
        LocalDateTime cur; // the clock as of the last time frame; requests are answered at it

        Conn(Socket s) { this.s = s; }

        public void run() {
            try (Socket sock = s) {
                out = new BufferedOutputStream(sock.getOutputStream());
                InputStream in = sock.getInputStream();
                out.write("S07".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                sock.setSoTimeout(10000);
                byte[] buf = new byte[4096];
                int n = in.read(buf);
                if (n <= 0) return;
                byte[] hello = "連線成功 ID:".getBytes(BIG5);
                byte[] id = Arrays.copyOfRange(buf, 1, Math.max(1, Math.min(4, n)));
                byte[] status = Arrays.copyOf(hello, hello.length + id.length);
                System.arraycopy(id, 0, status, hello.length, id.length);
                out.write(status);
                out.flush();
                Thread.sleep(500); // the status text must travel alone
                cur = clock();
                notesDue();
                timeFrame();
                out.flush();
                long base = t0 / 1_000_000L, next = base + ((millis() - base) / 1000 + 1) * 1000 + 5; // just past the clock's next second
                while (!closed) {
                    long wait = next - millis();
                    if (wait <= 0) {
                        tick();
                        next += 1000;
                        continue;
                    }
                    sock.setSoTimeout((int) wait);
                    try {
                        n = in.read(buf);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    if (n < 0) break;
                    for (String r : new String(buf, 0, n, StandardCharsets.ISO_8859_1).split("(?=rS)")) {
                        try {
                            handle(r.trim());
                        } catch (RuntimeException e) { /* malformed request: ignored */ }
                    }
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // connection gone
            } finally {
                socks.remove(s);
            }
        }

        void send(int id, Buf p) throws IOException {
            int len = p.n + 2, sum = len;
            if (len > 253) throw new IllegalStateException("frame too long");
            byte[] f = new byte[len + 4];
            f[0] = 1;
            f[1] = (byte) id;
            f[2] = 2;
            f[3] = (byte) len;
            for (int i = 0; i < p.n; i++) sum += (f[4 + i] = p.b[i]);
            f[len + 2] = (byte) -sum;
            f[len + 3] = 4;
            out.write(f);
        }

        /** Sends the trades of the last second, due notes and the time frame. */
        void tick() throws IOException {
            LocalDateTime now = clock();
            int a = sec(cur), b = sec(now);
            Set<Product> live = new LinkedHashSet<>(subs);
            if (chart != null) live.add(chart);
            for (Product p : live) {
                for (int j = done(p, a) + 1, e = done(p, b); j <= e; j++) {
                    quote(p, j);
                    if (p == chart) ticks(p, j - 1, j);
                }
            }
            cur = now;
            notesDue();
            timeFrame();
            out.flush();
        }

        void timeFrame() throws IOException {
            int h = cur.getHour(), m = cur.getMinute(), t = cur.toLocalTime().toSecondOfDay();
            boolean trial = t >= 8 * 3600 + 30 * 60 && t < OPEN || t >= CLOSE - 300 && t < CLOSE;
            Buf b = new Buf().u16((h % 12) << 12 | m << 6 | cur.getSecond())
                    .u16((cur.getYear() - 1990) << 9 | cur.getMonthValue() << 5 | cur.getDayOfMonth())
                    .u8(trial ? '1' : '0');
            send(h < 12 ? 0x23 : 0x24, b);
        }

        void notesDue() throws IOException {
            int s = sec(cur);
            for (int i = 0; i < sent.length; i++) {
                Note m = notes.get(i);
                if (sent[i] || m.sec > s) continue;
                sent[i] = true;
                if (m.head != null) {
                    send(0x53, new Buf().u16(250).u8(0x35).u16(1).u8(0).u8(1).u16(0).text(m.head, big5(m.head, 79).length));
                    for (int k = 0; k < m.body.size(); k++) {
                        String line = m.body.get(k);
                        send(0x53, new Buf().u16(250).u8(0x35).u16(k + 1).u8(0).u8(0).u16(0).text(line, big5(line, 240).length));
                    }
                } else {
                    Buf b = new Buf().u8(m.kind);
                    for (long v : m.pairs) b.le32(v);
                    send(m.frameId, b);
                }
            }
        }

        void handle(String r) throws IOException {
            int s = sec(cur);
            if (r.startsWith("rS8")) {
                send(0x53, new Buf().u16(0).u8(0x38).u16(prods.size()));
                for (Product p : prods) send(0x53, tableRow(p));
            } else if (r.startsWith("rSD")) {
                int n = num(r.substring(3, 5));
                subs.clear();
                for (int i = 0; i < n && 9 + 4 * i <= r.length(); i++) {
                    int idx = num(r.substring(5 + 4 * i, 9 + 4 * i));
                    if (idx >= 0 && idx < prods.size()) subs.add(prods.get(idx));
                }
                for (Product p : subs) {
                    yesterday(p);
                    quote(p, done(p, s));
                }
            } else if (r.startsWith("rSK")) {
                int k = r.charAt(3) - '0', id = num(r.substring(4));
                if (id < 1 || id > prods.size()) return;
                Product p = chart = prods.get(id - 1);
                int n = done(p, s);
                yesterday(p);
                quote(p, n);
                List<int[]> rows = k >= 1 && k <= 6 ? bars(p, BAR_MINUTES[k - 1], n)
                        : k == 7 ? p.days : k == 8 || k == 9 ? periods(p.days, k == 8) : List.of();
                rows = rows.subList(Math.max(0, rows.size() - 1024), rows.size());
                for (int i = 0; i < rows.size(); i++) {
                    int[] w = rows.get(i);
                    Buf b = new Buf().u16(id).u16(0).u16(i + 1).u8('0').le32((w[0] - 19860000L) * 10000 + w[1]);
                    for (int j = 2; j < 7; j++) b.le32(w[j]);
                    send(0x4B, b);
                }
                ticks(p, 0, n);
                book(p);
            } else if (r.startsWith("rSSF") && r.length() > 4) {
                int rule = r.charAt(4) - '0';
                List<Integer> hits = new ArrayList<>();
                for (Product p : prods) {
                    int n = done(p, s);
                    if (p.stock() && n > 0 && screen(p, n, rule)) hits.add(p.id - 1);
                }
                for (int i = 0; i < hits.size(); i += 64) {
                    Buf b = new Buf();
                    for (int v : hits.subList(i, Math.min(i + 64, hits.size()))) b.u8(v).u8(v >> 8);
                    send(0x57, b);
                }
            }
        }

        Buf tableRow(Product p) {
            Buf b = new Buf().u16(p.id).u8(0x38);
            switch (p.kind) {
                case "S": // class 0x40: code [19..24], name [12..17], category [25..26], long name [29..44]
                    return b.u8(0x40).text(p.code, 5).text(p.name, 6).u8(' ').text(p.code, 6)
                            .text(p.cat, 2).u8(' ').u8(' ').text(p.longName, 16);
                case "I": // index, class 0x00: code [7..11], name [12..17]
                    return b.u8(0x00).text(p.code, 5).text(p.name, 6).text("", 3);
                default:  // futures, class 0x80: code [7..11], name [12..17], type [18]
                    return b.u8(0x80).text(p.code, 5).text(p.name, 6).u8(p.kind.charAt(1) - '0').u8(' ').u8(' ');
            }
        }

        /** 0x30: yesterday's close, limit up, limit down, all in the absolute 3-byte form. */
        void yesterday(Product p) throws IOException {
            send(0x53, new Buf().u16(p.id).u8(0x30).u8(0x54).price(p.yes).price(p.up).price(p.dn));
        }

        /** 0x31 quote after p's first n trades (nothing when n is 0). */
        void quote(Product p, int n) throws IOException {
            if (n == 0) return;
            int[] t = p.trades.get(n - 1);
            int open = p.trades.get(0)[1], hi = open, lo = open;
            long vol = 0;
            for (int i = 0; i < n; i++) {
                int[] x = p.trades.get(i);
                hi = Math.max(hi, x[1]);
                lo = Math.min(lo, x[1]);
                vol += x[2];
            }
            // open, high, low before the deal: every item below 0x0C also sets deal and volume
            Buf b = new Buf().u16(p.id).u8(0x31).u16(n).u16(time16(t[0]))
                    .u8(0x71).price(open).u32(vol).u8(0x72).price(hi).u32(vol).u8(0x73).price(lo).u32(vol)
                    .u8(0x70).price(t[1]).u32(vol)
                    .u8(0x7C).price(bid(p, t[1])).u32(p.book[1]).u8(0x7D).price(ask(p, t[1])).u32(p.book[11])
                    .u8(0x7E).u32(t[2]);
            send(0x53, b);
        }

        /** 0x3B ticks for p's trades from (0-based, inclusive) .. to (exclusive), 17 a frame. */
        void ticks(Product p, int from, int to) throws IOException {
            for (int i = from; i < to; i += 17) {
                Buf b = new Buf().u16(p.id).u8(0x3B).u16(i + 1);
                for (int j = i; j < Math.min(i + 17, to); j++) {
                    int[] t = p.trades.get(j);
                    int bd = bid(p, t[1]), ak = ask(p, t[1]);
                    b.u16(time16(t[0])).u8(0x70 | (bd > 0 ? 2 : 0) | (ak > 0 ? 1 : 0)).price(t[1]).u32(t[2]);
                    if (bd > 0) b.u16(Math.min(t[1] - bd, 0xFFFF)); else b.u8(0xFF);
                    if (ak > 0) b.u16(Math.min(ak - t[1], 0xFFFF)); else b.u8(0xFF);
                }
                send(0x53, b);
            }
        }

        /** 0x3C book levels 2..5 (items 0..3 buy, 8..11 sell); level 1 rides on the quote. */
        void book(Product p) throws IOException {
            Buf b = new Buf().u16(p.id).u8(0x3C);
            for (int side = 0; side < 2; side++) {
                for (int lv = 1; lv < 5; lv++) {
                    int at = side * 10 + lv * 2;
                    if (p.book[at] > 0) b.u8(0x70 | (side * 8 + lv - 1)).price(p.book[at]).u32(p.book[at + 1]);
                }
            }
            if (b.n > 3) send(0x53, b);
        }
    }
}
