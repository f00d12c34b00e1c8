/*
 * Stand-in for the client platform's auto recognizer (com.ibm.rcp.autorecognizer), which is not available here.
 * Written for this build from the project's calls; not the project's own code.
 * Its recognizer runs every recognizer of the registry over a text and keeps each result by
 * its id, for the actions and values asked for later.
 */
package com.ibm.rcp.autorecognizer;

import com.ibm.rcp.autorecognizer.internal.RecognizerRegistry;
import com.ibm.rcp.autorecognizer.recognizer.IActionAdapter;
import com.ibm.rcp.autorecognizer.recognizer.IAutoRecognizer;
import com.ibm.rcp.autorecognizer.recognizer.RecogniseResult;
import com.ibm.rcp.propertybroker.property.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutorecognizerPlugin {

	private static final IAutoRecognizer recognizer = new IAutoRecognizer() {

		/** Each result id, with the recognizer that found it and the result. */
		private final Map<Integer, Object[]> results = new HashMap<Integer, Object[]>();

		public synchronized List recognise(String text) {
			List found = new ArrayList();
			IAutoRecognizer[] all = RecognizerRegistry.getInstance().getRecognizers();
			for (int i = 0; i < all.length; i++) {
				List part = all[i].recognise(text);
				for (int j = 0; part != null && j < part.size(); j++) {
					RecogniseResult r = (RecogniseResult) part.get(j);
					results.put(Integer.valueOf(r.id), new Object[] { all[i], r });
					found.add(r);
				}
			}
			return found;
		}

		public synchronized IActionAdapter[] getActions(int resultId) {
			Object[] entry = results.get(Integer.valueOf(resultId));
			return entry == null ? new IActionAdapter[0] : ((IAutoRecognizer) entry[0]).getActions(resultId);
		}

		public synchronized PropertyValue getValue(int resultId) {
			Object[] entry = results.get(Integer.valueOf(resultId));
			return entry == null ? null : ((IAutoRecognizer) entry[0]).getValue(resultId);
		}

		public synchronized void removeScrapRecognizeResult(Integer resultId) {
			Object[] entry = results.remove(resultId);
			if (entry != null)
				((IAutoRecognizer) entry[0]).removeScrapRecognizeResult(resultId);
		}
	};

	public static IAutoRecognizer getRecognizer() {
		return recognizer;
	}
}
