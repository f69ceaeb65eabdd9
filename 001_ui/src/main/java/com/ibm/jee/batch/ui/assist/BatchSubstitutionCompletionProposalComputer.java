/*
 * Supplies XML content-assist proposals for attribute values in batch job XML, built on the WST
 * default XML computer. For an attribute value request, it finds the attribute under the caret and
 * reads the selected text to replace. It then lets three handlers each decide, from the characters
 * around the caret, what to offer. They offer substitution expressions with their operators,
 * targets and a default clause; flow element names for to and restart; and flow elements with
 * decision values for next. Caret context is read as short strings from the document, and the
 * active editor's file supplies the workspace data the value providers need.
 */
package com.ibm.jee.batch.ui.assist;

import com.ibm.jee.batch.core.internal.substitution.OperatorTarget;
import com.ibm.jee.batch.core.internal.substitution.XMLSubstitutionOperator;
import com.ibm.jee.batch.core.internal.substitution.XMLSubstitutionUtils;
import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.jee.batch.ui.Messages;
import com.ibm.jee.batch.ui.editor.FlowElementsAndDecisionValues;
import com.ibm.jee.batch.ui.editor.FlowElementsValues;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest;
import org.eclipse.wst.xml.ui.internal.contentassist.DefaultXMLCompletionProposalComputer;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BatchSubstitutionCompletionProposalComputer extends DefaultXMLCompletionProposalComputer {

	private static final String POUND = "#";
	private static final String SEMICOLON = ";";
	private static final String EQUALS = "="; //$NON-NLS-1$
	private static final String QUOTE = "\""; //$NON-NLS-1$
	private static final String RIGHT_BRACKET = "]"; //$NON-NLS-1$
	private static final String RIGHT_CURLY_BRACKET = "}"; //$NON-NLS-1$
	private static final String LEFT_CURLY_BRACKET = "{"; //$NON-NLS-1$
	private static final String APOSTROPHE = "'"; //$NON-NLS-1$
	/**
	 * Compared against the two characters left of the caret to detect a typed #{ or ]}.
	 */
	private static final String POUND_WITH_LEFT_BRACKET = POUND + LEFT_CURLY_BRACKET;
	private static final String RIGHT_BRACKET_WITH_RIGHT_CURLY_BRACKET = RIGHT_BRACKET + RIGHT_CURLY_BRACKET;
	private static final String DEFAULT_EXPRESSION = "?:;";
	
	/**
	 * Picks where a probe starts relative to the caret. LEFT multiplies the length by -1 to read
	 * the characters before it, while RIGHT adds nothing and reads from the caret onward.
	 */
	enum Direction {
		LEFT(-1), RIGHT(0);
		
		private int value = 0;
		
		Direction(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return this.value;
		}
	};

	/**
	 * Called by the base computer for attribute value requests. The selection length becomes the
	 * replacement length of every proposal, and a BadLocationException leaves it empty. The id
	 * attribute is skipped, and the three handlers below run in order, each adding nothing unless
	 * its own conditions match, so proposals from several can be combined.
	 */
	protected void addAttributeValueProposals(ContentAssistRequest request, CompletionProposalInvocationContext context) {
		Node node = request.getNode();
		if(node == null) {
			return;
		}
		
		String selectedText = "";
		int offset = context.getViewer().getSelectedRange().x;
		int length = context.getViewer().getSelectedRange().y;
		if(length > 0) {
			try {
				selectedText = context.getDocument().get(offset, length);
			} catch (BadLocationException e) {
				BatchUIPlugin.logError(e);
			}
		}
		
		Attr attributeNode = getAttributeNode(request);
		if(attributeNode == null || attributeNode.getName().equals("id")) {  //$NON-NLS-1$
			return;
		}
		// substitution operators, targets and default values
		handleJobXMLSubstitutionProposals(attributeNode, context, request, offset, selectedText);

		// flow elements for to/restart attributes
		handleNextProposals(attributeNode, context, request, offset, selectedText);

		// flow elements and decision values for next attributes
		handleFlowProposals(attributeNode, context, request, offset, selectedText);
	}

	/**
	 * Only for next attributes, and only when the caret directly follows a quote or an equals
	 * sign. The keys of the map from FlowElementsAndDecisionValues become proposals, quoted when
	 * no opening quote is present, with the cursor placed after the inserted text.
	 */
	private void handleFlowProposals(Attr attributeNode,
			CompletionProposalInvocationContext context,
			ContentAssistRequest request, int offset, String selectedText) {
		
		//we only check next at this point
		if(!attributeNode.getName().equals("next")) {
			return;
		}
		
		String currValue = attributeNode.getValue();
		String leftChar = getCharsFromCurrentPosition(context, 1, Direction.LEFT);
		//when there is no leading "
		//user is invoking content assist outside of the current attribute -- do not offer ca
		if ((!leftChar.equals(QUOTE)
				&& !leftChar.equals(EQUALS))) {
			return;
		}

		// Quotes are added when the caret follows = directly, or when the value is empty and no
		// quote precedes the caret.
		boolean showAttributeQuotes = leftChar.equals(EQUALS) || (currValue.length() == 0 && !leftChar.equals(QUOTE));
		//now fill in proposals
		FlowElementsAndDecisionValues flowValues = new FlowElementsAndDecisionValues();
		Map<String, String> values = flowValues.getPosibleValues(null, null, (Element) request.getNode(), getCurrentFile());
		for (String prop : values.keySet()) {
			String proposal = generateProposalString(showAttributeQuotes, prop);
			request.addProposal(new CompletionProposal(proposal, offset, selectedText.length() , proposal.length(), null, prop, null, null));
		}
	}
	

	/**
	 * Uses the same caret checks as handleFlowProposals but for to and restart. It calls
	 * FlowElementsValues with no element context, so the proposals depend only on the current
	 * file.
	 */
	private void handleNextProposals(Attr attributeNode, CompletionProposalInvocationContext context, ContentAssistRequest request, int offset, String selectedText) {
		//we only check to and restart at this point
		if(!attributeNode.getName().equals("to") && !attributeNode.getName().equals("restart")) {
			return;
		}
		
		String currValue = attributeNode.getValue();
		String leftChar = getCharsFromCurrentPosition(context, 1, Direction.LEFT);
		//when there is no leading "
		//user is invoking content assist outside of the current attribute -- do not offer ca
		if ((!leftChar.equals(QUOTE)
				&& !leftChar.equals(EQUALS))) {
			return;
		}

		boolean showAttributeQuotes = leftChar.equals(EQUALS) || (currValue.length() == 0 && !leftChar.equals(QUOTE));
		//now fill in proposals
		FlowElementsValues flowValues = new FlowElementsValues();
		Map<String, String> values = flowValues.getPosibleValues(null, null, null, getCurrentFile());
		for (String prop : values.keySet()) {
			String proposal = generateProposalString(showAttributeQuotes, prop);
			request.addProposal(new CompletionProposal(proposal, offset, selectedText.length() , proposal.length(), null, prop, null, null));
		}
	}

	/**
	 * Decides which kinds of substitution proposal apply from three probes: the one character left
	 * of the caret, the two characters left of it and the one to its right. Several kinds can be
	 * offered at once.
	 */
	private void handleJobXMLSubstitutionProposals(Attr attributeNode, CompletionProposalInvocationContext context, ContentAssistRequest request, int offset, String selectedText) {
		String currValue = attributeNode.getValue();
		String leftChar = getCharsFromCurrentPosition(context, 1, Direction.LEFT);
		String left2Chars = getCharsFromCurrentPosition(context, 2, Direction.LEFT);
		String rightChar = getCharsFromCurrentPosition(context, 1, Direction.RIGHT);
		
		boolean showAttributeQuotes = leftChar.equals(EQUALS) || (currValue.length() == 0 && !leftChar.equals(QUOTE));
		// Operators are offered at the start of a value, next to a quote, after a closing }, #, #{
		// or ;, or after an apostrophe that is not followed by ].
		boolean showOperators = 
				leftChar.equals(EQUALS) || //empty value
				leftChar.equals(QUOTE) || rightChar.equals(QUOTE) || //inside or at the end of the quotes
				leftChar.equals(RIGHT_CURLY_BRACKET) ||
				leftChar.equals(POUND) ||
				left2Chars.equals(POUND_WITH_LEFT_BRACKET) ||
				leftChar.equals(SEMICOLON) ||
				(leftChar.equals(APOSTROPHE) && !rightChar.equals(RIGHT_BRACKET));
		// Targets are tried whenever an apostrophe precedes the caret; getSelectedOperator then
		// decides whether a known operator actually precedes it.
		boolean showTargets = leftChar.equals(APOSTROPHE);
		// A preceding ]} triggers the ?:; default-clause proposal.
		boolean showDefault = left2Chars.equals(RIGHT_BRACKET_WITH_RIGHT_CURLY_BRACKET);
	
		if(showOperators) {
			//we want to build proposal of the following format:
			//value="#{op['']}" / value=#{op['']}
			//after completing the value, the cursor should be located between the two apostrophes (')
			for (XMLSubstitutionOperator op : XMLSubstitutionOperator.values()) {
				String leftOp = POUND_WITH_LEFT_BRACKET;
				// The cursor offset starts from a value chosen by the operator name length and is
				// then shifted: +1 when quotes are added, -1 when # is already typed and only { is
				// prepended, and -2 when #{ is already typed and nothing is prepended. For
				// example, a 16-character name with quotes and a typed # goes 20, then 21, then
				// 20.
				int cursorPos = op.toString().length() == 16 ? 20:17;
				cursorPos = showAttributeQuotes ? ++cursorPos : cursorPos;
				if(leftChar.equals(POUND)) { 
					//if the user has already typed #, we don't want to add it the second time
					--cursorPos;
					leftOp = LEFT_CURLY_BRACKET;
				} else if(left2Chars.equals(POUND_WITH_LEFT_BRACKET)) {
					//user has already typed #{ -- don't add it
					cursorPos -= 2;
					leftOp = "";
				}
				
				String proposal = generateProposalString(showAttributeQuotes, leftOp, op.toString(),
						"['']}");
				
				// Replaces the selection at the selection offset; the display string is the
				// operator name, and the extra text comes from getAdditionalOperatorInfo.
				request.addProposal(new CompletionProposal(proposal.toString(), offset, selectedText.length() , cursorPos, getSharedImage("icons/obj16/substprops.gif"), op.toString(), null, getAdditionalOperatorInfo(op)));
				
			}
		}

		if (showTargets) {
			//we need to see which operator is used
			//the cursor is inside ' or right at the end of ' (or both); also note
			//that ' is in the default substitution value
			XMLSubstitutionOperator op = getSelectedOperator(context);
			//only continue if we have an operator
			//else something is wrong with the current XML -- forget the whole thing
			if(op != null) {
				//now go through the operator's targets
				IFile file = getCurrentFile();
				// Targets come from XMLSubstitutionUtils for this operator, element and file; each
				// is inserted bare, without quotes, and displayed as value - owner.
				List<OperatorTarget> targets = XMLSubstitutionUtils.getValidTargets(op, (Element) request.getNode(), file);
				for(OperatorTarget target : targets) {
					String proposal = target.getValue();
					request.addProposal(new CompletionProposal(proposal, offset, selectedText.length() , proposal.length(), getSharedImage("icons/obj16/properties-node.png"), generateProposalString(false, target.getValue(), " - ", target.getOwner()), null, getAdditionalOperatorTargetInfo(op, target)));
				}
			}
		}
		//we need to show the default values - ?:;
		if(showDefault) {
			// Cursor position 2 leaves the caret between the : and the ; of the inserted ?:;.
			request.addProposal(new CompletionProposal(DEFAULT_EXPRESSION, offset, selectedText.length() , 2, null, Messages.PROPOSAL_SUBSTITUTION_DEFAULT, null, Messages.PROPOSAL_ADDITIONAL_SUBSTITUTION_DEFAULT));
		}
	}

	/**
	 * Caches each icon in the JFace-wide registry under a key prefixed with this class name, so
	 * its descriptor is loaded once. The registry owns the image, so callers must not dispose it.
	 */
	private Image getSharedImage(String path) {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		String key = BatchSubstitutionCompletionProposalComputer.class.getName() + "/" + path; //$NON-NLS-1$
		Image image = registry.get(key);
		if (image == null) {
			registry.put(key, BatchUIPlugin.getImageDescriptor(path));
			image = registry.get(key);
		}
		return image;
	}

	/**
	 * Returns the description for a target proposal. The owner is bound into the message for every
	 * case except partition plan targets, and any other operator yields an empty string.
	 */
	private String getAdditionalOperatorTargetInfo(
			XMLSubstitutionOperator op, OperatorTarget target) {
		String additionalInfo = "";
		switch(op) {
		case JOB_PARAMETERS:
			additionalInfo = Messages.bind(Messages.PROPOSAL_SUBSTITUTION_JOB_PARAMETERS_TARGET, target.getOwner());
			break;
		case JOB_PROPERTIES:
			additionalInfo = Messages.bind(Messages.PROPOSAL_SUBSTITUTION_JOB_PROPERTIES_TARGET, target.getOwner());
			break;
		case PARTITION_PLAN:
			additionalInfo = Messages.PROPOSAL_SUBSTITUTION_PARTITION_PLAN_TARGET;
			break;
		case SYSTEM_PROPERTIES:
			additionalInfo = Messages.bind(Messages.PROPOSAL_SUBSTITUTION_SYSTEM_PROPERTIES_TARGET, target.getOwner());
			break;
		default:
			break;
		}
		
		return additionalInfo;
	}

	/**
	 * Returns the description for an operator proposal, or an empty string for an operator not
	 * listed.
	 */
	private String getAdditionalOperatorInfo(XMLSubstitutionOperator op) {
		String additionalInfo = "";
		switch(op) {
		case JOB_PARAMETERS:
			additionalInfo  = Messages.PROPOSAL_SUBSTITUTION_JOB_PARAMETERS;
			break;
		case JOB_PROPERTIES:
			additionalInfo  = Messages.PROPOSAL_SUBSTITUTION_JOB_PROPERTIES;
			break;
		case PARTITION_PLAN:
			additionalInfo  = Messages.PROPOSAL_SUBSTITUTION_PARTITION_PLAN;
			break;
		case SYSTEM_PROPERTIES:
			additionalInfo  = Messages.PROPOSAL_SUBSTITUTION_SYSTEM_PROPERTIES;
			break;
		default:
			break;
		}
		
		return additionalInfo;
	}

	/**
	 * Concatenates the elements in order and, if asked, wraps the result in double quotes. For
	 * example, true with step1 yields step1 surrounded by quotes, and false with a, " - ", b
	 * yields a - b.
	 */
	private String generateProposalString(
			boolean showAttributeQuotes,
			String... elements) {
		StringBuffer sb = new StringBuffer();
		for(String element:elements) {
			sb.append(element);
		}
		
		if(showAttributeQuotes) {
			StringBuffer tmp = new StringBuffer(sb.length() + 2);
			tmp.append(QUOTE);
			tmp.append(sb.toString());
			tmp.append(QUOTE);
			sb = tmp;
		}
		
		return sb.toString();
	}

	/**
	 * Reads the file of the active editor, so it assumes a workbench window, page and editor are
	 * active and that the editor input is a FileEditorInput.
	 */
	private IFile getCurrentFile() {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IEditorPart editor = page.getActiveEditor();
		return ((FileEditorInput) editor.getEditorInput()).getFile();
	}

	private String getCharsFromCurrentPosition(
			CompletionProposalInvocationContext context,
			int nrChars, Direction dir) {
		int offset = context.getInvocationOffset();
		String leftChar = "";
		try {
			// With the caret at offset 10, two LEFT characters are read from positions 8 and 9,
			// and one RIGHT character is the one at 10. Reading past either end of the document
			// logs the error and returns an empty string, which equals none of the character
			// constants.
			leftChar = context.getDocument().get(offset + dir.getValue()*nrChars, nrChars);
		} catch (BadLocationException e) {
			BatchUIPlugin.logError(e);
		}
		return leftChar;
	}
	
	/**
	 * Identifies the operator by comparing fixed-length text ending two characters before the
	 * caret: 13 characters for the first three operators, then 16 for SYSTEM_PROPERTIES. Returns
	 * null when nothing matches or the range falls outside the document.
	 */
	private XMLSubstitutionOperator getSelectedOperator(CompletionProposalInvocationContext context) {
		int offset = context.getInvocationOffset();
		try {
			String opText = context.getDocument().get(offset - 15, 13);
			if(opText.equals(XMLSubstitutionOperator.JOB_PROPERTIES.toString())) {
				return XMLSubstitutionOperator.JOB_PROPERTIES;
			} else if(opText.equals(XMLSubstitutionOperator.JOB_PARAMETERS.toString())) {
				return XMLSubstitutionOperator.JOB_PARAMETERS;
			} else if (opText.equals(XMLSubstitutionOperator.PARTITION_PLAN.toString())) {
				return XMLSubstitutionOperator.PARTITION_PLAN;
			} else if (context.getDocument().get(offset - 18, 16).equals(XMLSubstitutionOperator.SYSTEM_PROPERTIES.toString())) {
				return XMLSubstitutionOperator.SYSTEM_PROPERTIES;
			} else {
				return null;
			}
		} catch (BadLocationException e) {
			BatchUIPlugin.logError(e);
			return null;
		} 
	}

	/**
	 * Returns the attribute node itself when the node is an attribute. For an element node, it
	 * walks back from the value region through the tag's regions to the nearest attribute name and
	 * looks that attribute up on the element. It returns null for other node types or when no name
	 * is found.
	 */
	private Attr getAttributeNode(ContentAssistRequest request) {
		Attr attributeNode = null;
		Node handOffNode = request.getNode();
		if (handOffNode == null) {
			return null;
		}
		switch (handOffNode.getNodeType()) {
			case Node.ATTRIBUTE_NODE :
				attributeNode = (Attr) handOffNode;
				break;
			case Node.ELEMENT_NODE :
				final Element element = (Element) handOffNode;
				ITextRegion valueRegion = request.getRegion();
				IStructuredDocumentRegion documentRegion = request.getDocumentRegion();
				if (valueRegion != null && documentRegion != null) {
					ITextRegionList regions = documentRegion.getRegions();
					// walk back from the value region to the nearest attribute name
					for (int i = regions.indexOf(valueRegion) - 1; i >= 0; i--) {
						ITextRegion region = regions.get(i);
	
						String type = region.getType();
						if ("XML_TAG_ATTRIBUTE_NAME".equals(type)) { //$NON-NLS-1$
							String name = documentRegion.getFullText(region);
							attributeNode = element.getAttributeNode(name);
							break;
						}
					}
				}
				break;
		}
		return attributeNode;
	}
}
