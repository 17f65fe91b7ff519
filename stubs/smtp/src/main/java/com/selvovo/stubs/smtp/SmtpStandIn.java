/*
 * Stand-in for an SMTP mail server (RFC 5321, without extensions): it listens on 127.0.0.1, answers HELO/EHLO, MAIL,
 * RCPT, DATA, RSET, NOOP and QUIT, and keeps every message it accepted, with its envelope. It can be told to reject
 * messages, and counts the sessions that clients hold open.
 */
package com.selvovo.stubs.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SmtpStandIn {

	/** A message as received: the envelope sender and recipients, and the data (headers and body). */
	public static class Message {
		public final String from;

		public final List<String> recipients;

		public final String data;

		Message(String from, List<String> recipients, String data) {
			this.from = from;
			this.recipients = Collections.unmodifiableList(recipients);
			this.data = data;
		}

		/** The value of the first header of that name, or null. */
		public String header(String name) {
			for (String line : data.split("\r\n")) {
				if (line.isEmpty()) {
					return null;
				}
				if (line.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT) + ":")) {
					return line.substring(name.length() + 1).trim();
				}
			}
			return null;
		}
	}

	private final ServerSocket server;

	private final List<Message> messages = new ArrayList<Message>();

	private volatile String dataReply = "250 OK";

	private int openSessions;

	/** Starts on a free port of 127.0.0.1. */
	public SmtpStandIn() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "smtp-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The messages accepted so far, in order. */
	public synchronized List<Message> getMessages() {
		return new ArrayList<Message>(messages);
	}

	/** The reply to the end of a message's data; one other than 250 rejects the message, which is then not kept. */
	public void setDataReply(String reply) {
		dataReply = reply;
	}

	/** The sessions whose client has not yet quit or closed the connection. */
	public synchronized int getOpenSessions() {
		return openSessions;
	}

	public void stop() throws IOException {
		server.close();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread session = new Thread(() -> serve(socket), "smtp-stand-in-session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return; // closed
			}
		}
	}

	private void serve(Socket socket) {
		synchronized (this) {
			openSessions++;
		}
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			reply(out, "220 localhost SMTP stand-in");
			String from = null;
			List<String> recipients = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null) {
				String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase(Locale.ROOT) : line;
				if (command.equals("HELO") || command.equals("EHLO")) {
					reply(out, "250 localhost");
				} else if (command.equals("MAIL")) {
					from = address(line);
					recipients.clear();
					reply(out, "250 OK");
				} else if (command.equals("RCPT")) {
					if (from == null) {
						reply(out, "503 MAIL first");
					} else {
						recipients.add(address(line));
						reply(out, "250 OK");
					}
				} else if (command.equals("DATA")) {
					if (recipients.isEmpty()) {
						reply(out, "503 RCPT first");
						continue;
					}
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					StringBuilder data = new StringBuilder();
					while ((line = in.readLine()) != null && !line.equals(".")) {
						// a leading dot of a data line is doubled by the client
						data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
					}
					String reply = dataReply;
					if (reply.startsWith("250")) {
						synchronized (this) {
							messages.add(new Message(from, new ArrayList<String>(recipients), data.toString()));
						}
					}
					from = null;
					recipients.clear();
					reply(out, reply);
				} else if (command.equals("RSET")) {
					from = null;
					recipients.clear();
					reply(out, "250 OK");
				} else if (command.equals("NOOP")) {
					reply(out, "250 OK");
				} else if (command.equals("QUIT")) {
					reply(out, "221 Bye");
					return;
				} else {
					reply(out, "502 Command not implemented");
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (this) {
				openSessions--;
			}
		}
	}

	private static String address(String line) {
		int start = line.indexOf('<');
		int end = line.indexOf('>', start + 1);
		if (start >= 0 && end > start) {
			return line.substring(start + 1, end);
		}
		return line.substring(line.indexOf(':') + 1).trim();
	}

	private static void reply(Writer out, String reply) throws IOException {
		out.write(reply + "\r\n");
		out.flush();
	}
}
