// Stand-in for the Tencent place search SDK (com.tencent.lbssearch): the places a suggestion search found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultObject extends BaseObject {
	public List<SuggestionData> data = new ArrayList<SuggestionData>();

	public static class SuggestionData {
		public String title;
		public String address;
		public Location location;
	}
}
