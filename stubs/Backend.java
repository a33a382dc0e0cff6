/*
 * Stand-in of the Arihant backend, the recharge company's own server that the app reaches at
 * common.getUrl() + "mobileapp/...", which can't be had here. A small working replacement:
 * users, balances, ledgers, transfers, recharges (against a stand-in operator) and complaints,
 * kept in memory and computed from the requests.
 *
 * Start: java stubs/Backend.java [port]   (port 8080 by default, where common.getUrl() points)
 * Tests start it in-process with Backend.start(0) on a free port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Backend implements HttpHandler {
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

	static class User {
		String id, password, pin, name;
		BigDecimal balance;
		List<Entry> ledger = new ArrayList<>();
	}
	record Entry(String kind, String desc, BigDecimal before, BigDecimal amount, BigDecimal after, String date) {}
	static class Transfer {
		int id;
		String from, to;
		BigDecimal amount;
		boolean reverted;
	}
	record Recharge(int id, String user, String ref, String operator, BigDecimal amount, String status, String date, String number) {}
	record Complaint(int id, String user, String message, String rechargeId) {}

	final Map<String, User> users = new LinkedHashMap<>();
	final List<Transfer> transfers = new ArrayList<>();
	final List<Recharge> recharges = new ArrayList<>();
	final List<Complaint> complaints = new ArrayList<>();
	final Random random = new Random();

	public Backend() {
		addUser("309800000001", "dist123", "1234", "Arihant Distributors", new BigDecimal("10000"));
		addUser("109800000002", "ret123", "4321", "Shree Mobile Shop", new BigDecimal("500"));
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/mobileapp/", new Backend());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Arihant backend stand-in at http://localhost:" + server.getAddress().getPort() + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String answer;
		synchronized (this) {
			answer = answer(exchange.getRequestURI().getPath().substring("/mobileapp/".length()), q);
		}
		byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	String answer(String path, Map<String, String> q) {
		if (path.equals("add_balance/getBName")) {
			User other = users.get(q.get("username"));
			return other == null ? null : other.name + "#" + money(other.balance);
		}
		User me = users.get(q.get("username"));
		boolean signedIn = me != null && me.password.equals(q.get("pwd"));
		if (path.equals("login"))
			return String.valueOf(signedIn);
		if (!signedIn)
			return "Invalid username or password.";
		String date = q.get("date") + " ";
		switch (path) {
		case "balance":
			return money(me.balance);
		case "add_balance":
			return addBalance(me, users.get(q.get("OthersId")), amount(q.get("amount")), q);
		case "revert_balance":
			return revertBalance(me, users.get(q.get("OthersId")), amount(q.get("amount")), q.get("OPT"));
		case "change_pin":
			if (!me.pin.equals(q.get("oldpin")))
				return "Old PIN is incorrect.";
			me.pin = q.get("newpin");
			return "PIN changed successfully.";
		case "change_password":
			if (!me.password.equals(q.get("oldpwd")))
				return "Old password is incorrect.";
			me.password = q.get("newpwd");
			return "Password changed successfully.";
		case "add_retailer":
			return addRetailer(me, q.get("name"), q.get("mobile"));
		case "recharge":
			return recharge(me, q.get("operator"), q.get("mobile"), amount(q.get("amount")));
		case "transactions":
			return recharges(me, r -> true);
		case "number_search":
			return recharges(me, r -> r.number().equals(q.get("mobile")));
		case "recharge_report":
			return recharges(me, r -> r.date().startsWith(date));
		case "refund_report":
			return me.ledger.stream().filter(e -> e.kind().equals("refund") && e.date().startsWith(date))
					.map(e -> e.desc() + "#" + money(e.before()) + "#" + money(e.amount()) + "#" + money(e.after()))
					.collect(Collectors.joining("@@"));
		case "topup_history":
			return ledger(me, e -> e.kind().equals("transfer") && e.date().startsWith(date));
		case "account_report":
			return ledger(me, e -> e.date().startsWith(date));
		case "complain":
			return complain(me, q.get("mobile"), amount(q.get("amount")), q.get("date"), q.get("message"));
		case "complain_list":
			return complaints.stream().filter(c -> c.user().equals(me.id))
					.map(c -> c.id() + "#Recharge#" + c.message() + "#" + c.rechargeId() + "#-#-#Pending")
					.collect(Collectors.joining("@@"));
		default:
			return null;
		}
	}

	String addBalance(User me, User other, BigDecimal amount, Map<String, String> q) {
		if (!me.pin.equals(q.get("txnpwd")))
			return "Invalid transaction password.";
		if (other == null)
			return "Invalid user ID.";
		if (amount == null)
			return "Invalid amount.";
		if (amount.compareTo(me.balance) > 0)
			return "Insufficient balance.";
		Transfer t = new Transfer();
		t.id = transfers.size() + 1;
		t.from = me.id;
		t.to = other.id;
		t.amount = amount;
		transfers.add(t);
		String remark = q.getOrDefault("remark", "").isEmpty() ? "" : " - " + q.get("remark");
		post(me, "transfer", "Transfer " + t.id + " to " + other.id + remark, amount.negate());
		post(other, "transfer", "Transfer " + t.id + " from " + me.id + remark, amount);
		return "Balance transferred. Transfer ID: " + t.id;
	}

	String revertBalance(User me, User other, BigDecimal amount, String transferId) {
		Transfer t = transfers.stream().filter(x -> String.valueOf(x.id).equals(transferId)).findFirst().orElse(null);
		if (t == null || other == null || amount == null || !t.from.equals(me.id) || !t.to.equals(other.id)
				|| t.amount.compareTo(amount) != 0)
			return "No such transfer.";
		if (t.reverted)
			return "Transfer already reverted.";
		if (other.balance.compareTo(amount) < 0)
			return "Insufficient balance with " + other.id + ".";
		t.reverted = true;
		post(other, "transfer", "Transfer " + t.id + " reverted to " + me.id, amount.negate());
		post(me, "transfer", "Transfer " + t.id + " reverted from " + other.id, amount);
		return "Balance reverted. Transfer ID: " + t.id;
	}

	String addRetailer(User me, String name, String mobile) {
		String prefix = me.id.startsWith("30") ? "20" : me.id.startsWith("20") ? "10" : null;
		if (prefix == null)
			return "Not allowed to add an agent.";
		if (users.keySet().stream().anyMatch(id -> id.substring(2).equals(mobile)))
			return "Mobile number already registered.";
		User u = addUser(prefix + mobile, digits(6), digits(4), name, BigDecimal.ZERO);
		return "Agent added. User ID: " + u.id + ", password: " + u.password + ", PIN: " + u.pin;
	}

	String recharge(User me, String operator, String number, BigDecimal amount) {
		if (amount == null)
			return "Invalid amount.";
		if (amount.compareTo(me.balance) > 0)
			return "Insufficient balance.";
		int id = recharges.size() + 1;
		post(me, "recharge", "Recharge " + id + " of " + number, amount.negate());
		// the stand-in operator takes numbers of 10 to 12 digits
		boolean success = number != null && number.matches("\\d{10,12}");
		if (!success)
			post(me, "refund", "Refund of recharge " + id, amount);
		Recharge r = new Recharge(id, me.id, success ? "OP" + id : "-", operator, amount,
				success ? "Success" : "Failure", LocalDateTime.now().format(STAMP), number);
		recharges.add(r);
		return "Recharge ID: " + id + ", status: " + r.status();
	}

	String complain(User me, String number, BigDecimal amount, String date, String message) {
		String day = String.valueOf(date).replace('/', '-') + " ";
		String rechargeId = recharges.stream().filter(r -> r.user().equals(me.id) && r.number().equals(number)
				&& amount != null && r.amount().compareTo(amount) == 0 && r.date().startsWith(day))
				.map(r -> String.valueOf(r.id())).reduce((a, b) -> b).orElse("-");
		Complaint c = new Complaint(complaints.size() + 1, me.id, message, rechargeId);
		complaints.add(c);
		return "Complaint registered. Complaint ID: " + c.id();
	}

	String recharges(User me, Predicate<Recharge> which) {
		return recharges.stream().filter(r -> r.user().equals(me.id) && which.test(r))
				.map(r -> r.id() + "#" + r.ref() + "#" + r.operator() + "#" + money(r.amount()) + "#" + r.status() + "#"
						+ r.date() + "#" + r.number())
				.collect(Collectors.joining("@@"));
	}

	String ledger(User me, Predicate<Entry> which) {
		return me.ledger.stream().filter(which)
				.map(e -> e.desc() + "#" + money(e.before()) + "#" + money(e.amount()) + "#" + money(e.after()) + "#" + e.date())
				.collect(Collectors.joining("@@"));
	}

	void post(User user, String kind, String desc, BigDecimal change) {
		BigDecimal before = user.balance;
		user.balance = before.add(change);
		user.ledger.add(new Entry(kind, desc, before, change.abs(), user.balance, LocalDateTime.now().format(STAMP)));
	}

	User addUser(String id, String password, String pin, String name, BigDecimal balance) {
		User u = new User();
		u.id = id;
		u.password = password;
		u.pin = pin;
		u.name = name;
		u.balance = balance;
		users.put(id, u);
		return u;
	}

	String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(random.nextInt(10));
		return s.toString();
	}

	static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
			return amount.signum() > 0 ? amount : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
