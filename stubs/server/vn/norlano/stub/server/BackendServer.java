// Stands in for the app's backend server (which cannot be had): a small HTTP server on the JDK's
// com.sun.net.httpserver that serves every endpoint the app calls from in-memory state
// (BackendState), plus the few methods tests use to set up and read that state.
package vn.norlano.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Start with {@link #start(int)} (0 = a free port) and point the app's CommData.baseUrl at
 * {@link #baseUrl()}; the server's threads are daemons. Phone numbers given to the methods below
 * may be written in any of the app's forms ("+84912345678", "0912345678", "912345678").
 */
public final class BackendServer {

    private final HttpServer server;
    private final BackendState state = new BackendState();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private BackendServer(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        state.baseUrl = baseUrl();
    }

    /** Starts a server on the loopback interface; port 0 picks a free port. */
    public static BackendServer start(int port) {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        try {
            return new BackendServer(address);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend on " + address, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://localhost:PORT/" */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    // ---- test API -------------------------------------------------------------------------------

    /** Registers a member with a raw password (stored as its MD5 hex, as the app sends it); returns the memberId. */
    public String registerUser(String phone, String rawPassword) {
        synchronized (state) {
            if (state.memberByPhone(phone) != null) {
                throw new IllegalStateException("already registered: " + phone);
            }
            return state.createMember(phone, BackendState.md5(rawPassword)).id;
        }
    }

    /** The memberId of a registered phone, or null. */
    public String memberId(String phone) {
        synchronized (state) {
            BackendState.Member m = state.memberByPhone(phone);
            return m == null ? null : m.id;
        }
    }

    /** Logs the member in as login/login would and returns the new session token. */
    public String issueToken(String phone) {
        synchronized (state) {
            return state.newSession(member(phone));
        }
    }

    /** Sets the member's gesture password (a PatternView pattern string such as "0-1-2-5-8"). */
    public void setGesturePassword(String phone, String pattern) {
        synchronized (state) {
            member(phone).gesture = pattern;
        }
    }

    /** The WhatsApp code last sent to the member and still waiting for confirmation, or null. */
    public String lastWhatsAppCode(String phone) {
        synchronized (state) {
            return member(phone).waCode;
        }
    }

    /** Maintenance switch: while on, checkMaintain answers status "198" with this hint. */
    public void setMaintenance(boolean on, String hint) {
        synchronized (state) {
            state.maintenance = on;
            if (hint != null) {
                state.maintainHint = hint;
            }
        }
    }

    /**
     * Fills in whatever verification the member has not done (basic info, contacts, identity),
     * and the face photo too when facePhoto is true.
     */
    public void markVerified(String phone, boolean facePhoto) {
        synchronized (state) {
            state.markVerified(member(phone), facePhoto);
        }
    }

    /** The back office approves the loan under review: it is paid out, due in its term. */
    public void approveLoan(String phone) {
        synchronized (state) {
            state.approveLoan(member(phone));
        }
    }

    /** The back office refuses the loan under review: the member may apply again in 7 days. */
    public void refuseLoan(String phone) {
        synchronized (state) {
            state.refuseLoan(member(phone));
        }
    }

    /**
     * The back office's risk decision for the member's next borrow check (Borrow on the home tab):
     * 4 = hold for authorization for a day, 3 = profile review; 1 = may borrow (ends a hold/review).
     */
    public void setRiskDecision(String phone, int decision) {
        synchronized (state) {
            state.setRiskDecision(member(phone), decision);
        }
    }

    /** Moves the paid-out loan's due date to today + days (negative = overdue). */
    public void setLoanDueInDays(String phone, int days) {
        synchronized (state) {
            state.setDueInDays(member(phone), days);
        }
    }

    /** The customer-service details getContactUs answers. */
    public void setContactUs(String phone, String mail, String facebookLink, String zaloQrcodeLink) {
        synchronized (state) {
            state.contactPhone = phone;
            state.contactMail = mail;
            state.facebookLink = facebookLink;
            state.zaloQrcodeLink = zaloQrcodeLink;
        }
    }

    /**
     * A copy of the member's records: verification (basicInfo, contacts, idName, idcard, idPhotos
     * part -> bytes, faceId, email, whatsApp), fk_status, cards, loans (with evidences), message
     * titles (newest first).
     */
    public Map<String, Object> memberState(String phone) {
        synchronized (state) {
            return state.snapshot(member(phone));
        }
    }

    private BackendState.Member member(String phone) {
        BackendState.Member m = state.memberByPhone(phone);
        if (m == null) {
            throw new IllegalArgumentException("not registered: " + phone);
        }
        return m;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            Object reply;
            int code = 200;
            byte[] body;
            String type = "application/json; charset=utf-8";
            // The reply is written while the state is locked: it may hold the state's own objects.
            synchronized (state) {
                try {
                    reply = state.handle(request);
                    if (reply == null) {
                        code = 404;
                        reply = BackendState.fail("404", "Không tìm thấy: " + request.path);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = 500;
                    reply = BackendState.fail("500", "Lỗi máy chủ");
                }
                if (reply instanceof BackendState.Page) {
                    body = ((BackendState.Page) reply).body;
                    type = ((BackendState.Page) reply).contentType;
                } else {
                    body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** Starts the server on the loopback interface on the port given (default 8089) and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on port " + backend.port() + " (" + backend.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
