/* Stand-in for outside code (WTP XML UI): only the members this project calls. */
package org.eclipse.wst.xml.ui.internal.contentassist;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.sse.ui.contentassist.ICompletionProposalComputer;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML content assist. The document is parsed into a DOM and its start tags are split into regions
 * (XML_TAG_OPEN, XML_TAG_NAME, XML_TAG_ATTRIBUTE_NAME, XML_TAG_ATTRIBUTE_EQUALS,
 * XML_TAG_ATTRIBUTE_VALUE, XML_TAG_CLOSE, XML_EMPTY_TAG_CLOSE); when the caret is in an attribute
 * value, a request for the element of that start tag goes to addAttributeValueProposals.
 */
public class DefaultXMLCompletionProposalComputer implements ICompletionProposalComputer {

	@Override
	public void sessionStarted() {
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List computeCompletionProposals(CompletionProposalInvocationContext context, IProgressMonitor monitor) {
		String text = context.getDocument().get();
		int offset = context.getInvocationOffset();
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Text that does not parse as well-formed XML, such as a half-typed tag, makes this
			// stub return no proposals at all, unlike WTP, whose structured document model
			// tolerates incomplete markup.
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			return Collections.EMPTY_LIST;
		}
		NodeList elements = document.getElementsByTagName("*"); //$NON-NLS-1$
		int index = 0;
		int i = 0;
		while ((i = text.indexOf('<', i)) >= 0) {
			if (text.startsWith("<!--", i)) { //$NON-NLS-1$
				i = skip(text, i, "-->"); //$NON-NLS-1$
			} else if (text.startsWith("<![CDATA[", i)) { //$NON-NLS-1$
				i = skip(text, i, "]]>"); //$NON-NLS-1$
			} else if (text.startsWith("<?", i) || text.startsWith("<!", i) || text.startsWith("</", i)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				i = skip(text, i, ">"); //$NON-NLS-1$
			} else {
				TagRegion tag = new TagRegion(text, i);
				if (index >= elements.getLength()) {
					break;
				}
				// Only a caret inside an attribute value reaches addAttributeValueProposals in
				// this stub; WTP's computer also dispatches other positions, such as tag names and
				// attribute names, to their own proposal methods.
				if (offset > i && offset <= tag.end) {
					for (int r = 0; r < tag.regions.size(); r++) {
						Region region = tag.regions.get(r);
						if ("XML_TAG_ATTRIBUTE_VALUE".equals(region.type) //$NON-NLS-1$
								&& offset >= i + region.start && offset <= i + region.getEnd()) {
							// The element is found by counting start tags in document order
							// against getElementsByTagName("*"); WTP instead takes the node from
							// its structured model at the offset.
							ContentAssistRequest request = new ContentAssistRequest(elements.item(index), tag, region);
							addAttributeValueProposals(request, context);
							return request.getProposals();
						}
					}
					return Collections.EMPTY_LIST;
				}
				index++;
				i = tag.end;
			}
		}
		return Collections.EMPTY_LIST;
	}

	/** Adds the proposals for the attribute value at the caret; the schema gives none here. */
	protected void addAttributeValueProposals(ContentAssistRequest contentAssistRequest, CompletionProposalInvocationContext context) {
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List computeContextInformation(CompletionProposalInvocationContext context, IProgressMonitor monitor) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	@Override
	public void sessionEnded() {
	}

	private static int skip(String text, int from, String end) {
		int i = text.indexOf(end, from);
		return i < 0 ? text.length() : i + end.length();
	}

	private static class Region implements ITextRegion {
		final String type;
		final int start;
		final int length;

		Region(String type, int start, int length) {
			this.type = type;
			this.start = start;
			this.length = length;
		}

		public String getType() {
			return type;
		}

		public int getStart() {
			return start;
		}

		public int getLength() {
			return length;
		}

		public int getEnd() {
			return start + length;
		}
	}

	/** A start tag split into regions; region offsets are relative to the tag's first character. */
	private static class TagRegion implements IStructuredDocumentRegion, ITextRegionList {
		final String text;
		final int startOffset;
		final List<Region> regions = new ArrayList<Region>();
		int end;

		TagRegion(String document, int start) {
			startOffset = start;
			int i = start;
			add("XML_TAG_OPEN", i, i + 1, start); //$NON-NLS-1$
			i = name(document, i + 1);
			add("XML_TAG_NAME", start + 1, i, start); //$NON-NLS-1$
			while (i < document.length()) {
				char c = document.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '>') {
					add("XML_TAG_CLOSE", i, ++i, start); //$NON-NLS-1$
					break;
				} else if (document.startsWith("/>", i)) { //$NON-NLS-1$
					add("XML_EMPTY_TAG_CLOSE", i, i += 2, start); //$NON-NLS-1$
					break;
				} else if (c == '=') {
					add("XML_TAG_ATTRIBUTE_EQUALS", i, ++i, start); //$NON-NLS-1$
				} else if (c == '"' || c == '\'') {
					int close = document.indexOf(c, i + 1);
					int valueEnd = close < 0 ? document.length() : close + 1;
					add("XML_TAG_ATTRIBUTE_VALUE", i, valueEnd, start); //$NON-NLS-1$
					i = valueEnd;
				} else {
					int nameEnd = name(document, i);
					if (nameEnd == i) {
						nameEnd++;
					}
					add("XML_TAG_ATTRIBUTE_NAME", i, nameEnd, start); //$NON-NLS-1$
					i = nameEnd;
				}
			}
			end = i;
			text = document.substring(start, end);
		}

		private static int name(String document, int i) {
			while (i < document.length() && !Character.isWhitespace(document.charAt(i)) && "=/>\"'".indexOf(document.charAt(i)) < 0) { //$NON-NLS-1$
				i++;
			}
			return i;
		}

		private void add(String type, int from, int to, int base) {
			regions.add(new Region(type, from - base, to - from));
		}

		public ITextRegionList getRegions() {
			return this;
		}

		public String getFullText(ITextRegion region) {
			return text.substring(region.getStart(), region.getEnd());
		}

		public int getStartOffset() {
			return startOffset;
		}

		public String getText() {
			return text;
		}

		public ITextRegion get(int index) {
			return regions.get(index);
		}

		public int indexOf(ITextRegion region) {
			return regions.indexOf(region);
		}

		public int size() {
			return regions.size();
		}
	}
}
