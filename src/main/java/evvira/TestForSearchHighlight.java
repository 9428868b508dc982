package evvira;

import highlight.HighlightTextBean;

import sollara.rafsearch.AllPubRetrieval;

/**
 * The helpers SearchHiglighter uses to find and mark the search terms in a page: convertActual and
 * getActualString of HighlightTextBean, convertVirtual from a given start, and getHighlightedText.
 */
public class TestForSearchHighlight extends HighlightTextBean {

	/**
	 * The span of the tag-free text from the first query word through the last, found at or after
	 * from, or "" when a word is missing: the search's own snippet rule.
	 */
	public String getHighlightedText(String text, String query, int from) {
		return new AllPubRetrieval().getHighlightedText(text, query, from);
	}
}
