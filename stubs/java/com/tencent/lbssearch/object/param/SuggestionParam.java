// Stand-in for the Tencent place search SDK (com.tencent.lbssearch): what a suggestion search looks for.
package com.tencent.lbssearch.object.param;

public class SuggestionParam {
	public String keyword;

	public SuggestionParam keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
