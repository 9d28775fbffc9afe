// Stand-in for the organisation's SOAP service, which can't be had here. It answers every method of
// ../shared/CONTRACT.md from state seeded from a data file, and the calls that change that state
// show in later answers. Plain JDK; start it from the repository's root with
//   java stubs/server/ServiceStandIn.java [port] [data file]
// It listens on 127.0.0.1 (port 8080 and stubs/server/service-data.txt unless given).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceStandIn {

	static final String NS = "http://tempuri.org/";
	static final String ACTION = NS + "IRgWebService1/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final DateTimeFormatter ANSWER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final DateTimeFormatter LEAVE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class User {
		String id, username, password, email, mobile, hasTimeManagement;
		boolean byEmail, bySMS;
	}

	static class Journal {
		String id, username, description, location, notes;
		LocalDateTime start, end;
		boolean leave;
	}

	static class Leave {
		String id, username, typeId, statusId, reason, notes, response;
		LocalDateTime createdOn, start, end;
	}

	static class Swap {
		String id, statusId, notes, response;
		Journal journal;
		LocalDateTime createdOn;
	}

	final LocalDate today = LocalDate.now();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> swapTypes = new LinkedHashMap<>(), leaveTypes = new LinkedHashMap<>();
	final Map<String, Journal> journals = new LinkedHashMap<>();
	final List<Leave> leaves = new ArrayList<>();
	final List<Swap> swaps = new ArrayList<>();
	/** Check-ins received: username, latitude, longitude. */
	public final List<String[]> checkIns = new ArrayList<>();
	String firstDayOfWeek = "0";
	HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String data = args.length > 1 ? args[1] : "stubs/server/service-data.txt";
		System.out.println("SOAP service stand-in at " + start(port, data).url());
	}

	public static ServiceStandIn start(int port, String dataFile) throws IOException {
		ServiceStandIn service = new ServiceStandIn();
		service.load(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
		service.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		service.http.createContext("/", service::handle);
		service.http.start();
		return service;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/RgWebService1.svc";
	}

	public void stop() {
		http.stop(0);
	}

	LocalDateTime at(String day, String time) {
		return today.plusDays(Integer.parseInt(day)).atTime(LocalTime.parse(time));
	}

	void load(List<String> lines) {
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "organisation":
				firstDayOfWeek = f[1];
				break;
			case "swapType":
				swapTypes.put(f[1], f[2]);
				break;
			case "leaveType":
				leaveTypes.put(f[1], f[2]);
				break;
			case "user":
				User u = new User();
				u.id = f[1]; u.username = f[2]; u.password = f[3]; u.email = f[4]; u.mobile = f[5];
				u.hasTimeManagement = f[6]; u.byEmail = Boolean.parseBoolean(f[7]);
				u.bySMS = Boolean.parseBoolean(f[8]);
				users.put(u.username, u);
				break;
			case "journal":
				Journal j = new Journal();
				j.id = f[1]; j.username = f[2]; j.start = at(f[3], f[4]); j.end = at(f[5], f[6]);
				j.description = f[7]; j.location = f[8]; j.leave = Boolean.parseBoolean(f[9]);
				j.notes = f[10];
				journals.put(j.id, j);
				break;
			case "leave":
				Leave l = new Leave();
				l.id = f[1]; l.username = f[2]; l.createdOn = at(f[3], "08:00");
				l.start = at(f[4], f[5]); l.end = at(f[6], f[7]); l.typeId = f[8]; l.statusId = f[9];
				l.reason = f[10]; l.notes = f[11]; l.response = f[12];
				leaves.add(l);
				break;
			case "swap":
				Swap s = new Swap();
				s.id = f[1]; s.journal = journals.get(f[2]); s.createdOn = at(f[3], "08:00");
				s.statusId = f[4]; s.notes = f[5]; s.response = f[6];
				swaps.add(s);
				break;
			default:
				throw new IllegalArgumentException("unknown data line: " + line);
			}
		}
	}

	/** A refusal that the service sends as a SOAP Fault. */
	static class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Element method = firstElement((Element) DocumentBuilderFactory.newDefaultNSInstance()
					.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement()
					.getElementsByTagNameNS(ENV, "Body").item(0));
			Map<String, String> p = new HashMap<>();
			for (Node c = method.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element) {
					p.put(c.getLocalName(), c.getTextContent());
				}
			}
			String name = method.getLocalName();
			String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
			if (!action.replace("\"", "").equals(ACTION + name)) {
				throw new Fault("SOAPAction " + action + " does not match " + name);
			}
			if (p.getOrDefault("apikey", "").isEmpty()) {
				throw new Fault("apikey is missing");
			}
			body = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>"
					+ answer(name, p) + "</" + name + "Result></" + name + "Response>";
		} catch (Fault e) {
			status = 500;
			body = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(e.getMessage())
					+ "</faultstring></s:Fault>";
		} catch (Exception e) {
			status = 500;
			body = "<s:Fault><faultcode>s:Server</faultcode><faultstring>" + escape(e.toString())
					+ "</faultstring></s:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV
				+ "\"><s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	User user(Map<String, String> p) throws Fault {
		User u = users.get(p.get("username"));
		if (u == null) {
			throw new Fault("Unknown user " + p.get("username"));
		}
		return u;
	}

	/** The inner XML of the method's result. */
	String answer(String method, Map<String, String> p) throws Fault {
		StringBuilder xml = new StringBuilder();
		switch (method) {
		case "AuthenticateUser": {
			User u = users.get(p.get("username"));
			if (u == null || !u.password.equals(p.get("password"))) {
				throw new Fault("Invalid username or password");
			}
			return field("UserId", u.id) + field("Username", u.username) + field("Email", u.email)
					+ field("HasTimeManagement", u.hasTimeManagement);
		}
		case "RetrieveReferenceTypes":
			if (!"SWAPREQ".equals(p.get("type"))) {
				throw new Fault("Unknown reference type " + p.get("type"));
			}
			swapTypes.forEach((k, v) -> xml.append(node("KeyValue", field("key", k) + field("value", v))));
			return xml.toString();
		case "RetrieveLeaveTypes":
			user(p);
			leaveTypes.forEach((k, v) -> xml.append(node("KeyValue", field("key", k) + field("value", v))));
			return xml.toString();
		case "SettingsForOrganisation":
			user(p);
			return node("OrganisationSettings", field("OrganisationId", "1")
					+ field("FirstDayOfWeek", firstDayOfWeek));
		case "SettingsForUser": {
			User u = user(p);
			return field("Email", u.email) + field("Mobile", u.mobile)
					+ field("ReceiveByEmail", String.valueOf(u.byEmail))
					+ field("ReceiveBySMS", String.valueOf(u.bySMS));
		}
		case "SettingsUpdate": {
			User u = users.get(p.get("username"));
			if (u == null) {
				return "Unknown user";
			}
			u.email = p.getOrDefault("email", "");
			u.mobile = p.getOrDefault("mobile", "");
			u.bySMS = Boolean.parseBoolean(p.get("bySMS"));
			u.byEmail = Boolean.parseBoolean(p.get("byEmail"));
			return "OK";
		}
		case "JournalEntriesForUser": {
			User u = user(p);
			for (Journal j : journals.values()) {
				if (j.username.equals(u.username)) {
					xml.append(node("JournalEntry", field("JournalId", j.id)
							+ field("StartDateTime", ANSWER_TIME.format(j.start))
							+ field("EndDateTime", ANSWER_TIME.format(j.end))
							+ field("Description", j.description) + field("Location", j.location)
							+ field("IsLeave", String.valueOf(j.leave)) + field("ShiftNotes", j.notes)
							+ field("UserId", u.id)));
				}
			}
			return xml.toString();
		}
		case "LeaveRequestsForUser": {
			User u = user(p);
			for (Leave l : leaves) {
				if (l.username.equals(u.username)) {
					xml.append(node("LeaveRequest", field("LeaveRequestId", l.id)
							+ field("CreatedOn", ANSWER_TIME.format(l.createdOn))
							+ field("LeaveStartOn", ANSWER_TIME.format(l.start))
							+ field("LeaveEndOn", ANSWER_TIME.format(l.end))
							+ field("LeaveTypeId", l.typeId) + field("Notes", l.notes)
							+ field("Reason", l.reason) + field("StatusId", l.statusId)
							+ field("UserId", u.id) + field("Description", leaveTypes.get(l.typeId))
							+ field("Response", l.response)));
				}
			}
			return xml.toString();
		}
		case "IssueLeaveRequest": {
			User u = users.get(p.get("username"));
			if (u == null) {
				return "Unknown user";
			}
			if (!leaveTypes.containsKey(p.get("leaveTypeId"))) {
				return "Unknown leave type";
			}
			Leave l = new Leave();
			try {
				l.start = LocalDateTime.parse(p.get("leaveStartOn"), LEAVE_TIME);
				l.end = LocalDateTime.parse(p.get("leaveEndOn"), LEAVE_TIME);
			} catch (DateTimeParseException | NullPointerException e) {
				return "Dates must be yyyy-MM-dd HH:mm:ss";
			}
			if (l.end.isBefore(l.start)) {
				return "The leave ends before it starts";
			}
			l.id = String.valueOf(leaves.size() + 1);
			l.username = u.username;
			l.createdOn = LocalDateTime.now().withNano(0);
			l.typeId = p.get("leaveTypeId");
			l.statusId = "29";
			l.reason = p.getOrDefault("reason", "");
			l.notes = p.getOrDefault("notes", "");
			l.response = "";
			leaves.add(l);
			return "OK";
		}
		case "SwapRequestsForUser": {
			User u = user(p);
			for (Swap s : swaps) {
				if (s.journal.username.equals(u.username)) {
					xml.append(swap(s));
				}
			}
			return xml.toString();
		}
		case "IssueSwapRequest": {
			User u = user(p);
			Journal j = journals.get(p.get("journalId"));
			if (j == null || !j.username.equals(u.username)) {
				throw new Fault("No journal entry " + p.get("journalId") + " for " + u.username);
			}
			Swap s = new Swap();
			s.id = String.valueOf(swaps.size() + 1);
			s.journal = j;
			s.createdOn = LocalDateTime.now().withNano(0);
			s.statusId = "33";
			s.notes = p.getOrDefault("additionalInformation", "");
			s.response = "";
			swaps.add(s);
			return swap(s).replaceAll("^<SwapRequest>|</SwapRequest>$", "");
		}
		case "IssueCheckIn": {
			User u = users.get(p.get("username"));
			if (u == null) {
				return "Unknown user";
			}
			String latitude = p.getOrDefault("latitude", ""), longitude = p.getOrDefault("longitude", "");
			if (latitude.isEmpty() || longitude.isEmpty()) {
				return "Latitude and longitude are required";
			}
			checkIns.add(new String[] { u.username, latitude, longitude });
			return "OK";
		}
		default:
			throw new Fault("Unknown method " + method);
		}
	}

	String swap(Swap s) {
		Journal j = s.journal;
		return node("SwapRequest", field("SwapRequestId", s.id)
				+ field("CreatedOn", ANSWER_TIME.format(s.createdOn)) + field("StatusId", s.statusId)
				+ field("Notes", s.notes) + field("Response", s.response)
				+ node("JournalEntry", field("JournalId", j.id)
						+ field("StartDateTime", ANSWER_TIME.format(j.start))
						+ field("EndDateTime", ANSWER_TIME.format(j.end))
						+ field("UserId", users.get(j.username).id)
						+ field("Description", j.description)));
	}

	static String node(String name, String innerXml) {
		return "<" + name + ">" + innerXml + "</" + name + ">";
	}

	static String field(String name, String text) {
		return node(name, escape(text == null ? "" : text));
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Element firstElement(Element parent) {
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				return (Element) c;
			}
		}
		return null;
	}
}
