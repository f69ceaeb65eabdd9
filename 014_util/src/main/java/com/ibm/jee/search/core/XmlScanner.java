/*
 * Reads the whole file into the text field and walks it from one '<' to the next. Comments, CDATA,
 * processing instructions and declarations are skipped. Start tags report their attribute values,
 * and end tags report the trimmed text of an element that opened no child, with a null attribute.
 * A stack of open elements, shared by scan and startTag, records where each element's name and
 * content begin and whether a child was seen.
 */
package com.ibm.jee.search.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * Walks the markup of an XML file and hands on, with their offsets, every attribute value and
 * the text of every element that holds no child element. Names lose their namespace prefixes.
 */
abstract class XmlScanner {

	private final IFile file;
	private String text;

	XmlScanner(IFile file) {
		this.file = file;
	}

	abstract void found(String tag, String attribute, String value, int offset, int line);

	static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	void scan() throws CoreException {
		try {
			InputStream in = file.getContents(true);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				text = bytes.toString(file.getCharset());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot read " + file.getFullPath(), e)); //$NON-NLS-1$
		}
		Deque<int[]> open = new ArrayDeque<int[]>(); // {name start, name end, content start, has child}
		int i = 0;
		int lt;
		while ((lt = text.indexOf('<', i)) >= 0) {
			if (text.startsWith("<!--", lt)) { //$NON-NLS-1$
				i = skip(lt, "-->"); //$NON-NLS-1$
			} else if (text.startsWith("<![CDATA[", lt)) { //$NON-NLS-1$
				i = skip(lt, "]]>"); //$NON-NLS-1$
			} else if (text.startsWith("<?", lt)) { //$NON-NLS-1$
				i = skip(lt, "?>"); //$NON-NLS-1$
			} else if (text.startsWith("<!", lt)) { //$NON-NLS-1$
				int bracket = text.indexOf('[', lt);
				int gt = text.indexOf('>', lt);
				// A declaration with '[' before its first '>', such as a DOCTYPE with an internal
				// subset, runs to "]>"; any other declaration ends at its first '>'.
				i = bracket >= 0 && bracket < gt ? skip(lt, "]>") : skip(lt, ">"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (text.startsWith("</", lt)) { //$NON-NLS-1$
				// An end tag closes the top element whatever its name; an end tag with nothing
				// open is passed over.
				int[] element = open.poll();
				if (element != null && element[3] == 0) {
					int start = element[2];
					int end = lt;
					// Trimming both ends makes the offset and length cover only the text:
					// <ejb-name> Cart </ejb-name> yields Cart at the offset of C.
					while (start < end && Character.isWhitespace(text.charAt(start))) {
						start++;
					}
					while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
						end--;
					}
					found(localName(element[0], element[1]), null, text.substring(start, end), start, line(start));
				}
				i = skip(lt, ">"); //$NON-NLS-1$
			} else {
				i = startTag(lt, open);
			}
		}
	}

	private int startTag(int lt, Deque<int[]> open) {
		int nameEnd = lt + 1;
		while (nameEnd < text.length() && !Character.isWhitespace(text.charAt(nameEnd)) && text.charAt(nameEnd) != '>'
				&& text.charAt(nameEnd) != '/') {
			nameEnd++;
		}
		String tag = localName(lt + 1, nameEnd);
		int p = nameEnd;
		while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
			p++;
		}
		while (p < text.length()) {
			char c = text.charAt(p);
			if (c == '>' || text.startsWith("/>", p)) { //$NON-NLS-1$
				break;
			}
			int eq = text.indexOf('=', p);
			if (eq < 0) {
				return text.length();
			}
			int q = eq + 1;
			while (q < text.length() && Character.isWhitespace(text.charAt(q))) {
				q++;
			}
			// The delimiter is whatever character follows '=' and its whitespace, and the value
			// runs to that character's next occurrence. The offset starts just past the opening
			// quote, so the quotes are excluded.
			int close = q < text.length() ? text.indexOf(text.charAt(q), q + 1) : -1;
			if (close < 0) {
				return text.length();
			}
			found(tag, localName(p, eq).trim(), text.substring(q + 1, close), q + 1, line(q + 1));
			p = close + 1;
			while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
				p++;
			}
		}
		// Any start tag, including a self-closing one, marks its parent as having a child, so the
		// parent's text is not reported.
		if (!open.isEmpty()) {
			open.peek()[3] = 1;
		}
		// Only a tag ending in '>' is pushed; a self-closing tag returns past "/>" and never opens
		// an element.
		if (p < text.length() && text.charAt(p) == '>') {
			open.push(new int[] { lt + 1, nameEnd, p + 1, 0 });
			return p + 1;
		}
		return p + 2;
	}

	private String localName(int start, int end) {
		String name = text.substring(start, end).trim();
		// Drops everything up to the first colon; with no colon, indexOf gives -1 and the whole
		// name stays, while xsi:schemaLocation becomes schemaLocation.
		return name.substring(name.indexOf(':') + 1);
	}

	private int skip(int from, String end) {
		int at = text.indexOf(end, from);
		// A missing terminator yields the text length, which ends the scan loop.
		return at < 0 ? text.length() : at + end.length();
	}

	/**
	 * Counts, from 1, the newlines before the offset, scanning from the start of the file on each
	 * call.
	 */
	private int line(int offset) {
		int line = 1;
		for (int i = text.indexOf('\n'); i >= 0 && i < offset; i = text.indexOf('\n', i + 1)) {
			line++;
		}
		return line;
	}
}
