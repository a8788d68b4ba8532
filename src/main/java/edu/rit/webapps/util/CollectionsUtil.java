/*
 * Intersects two collections, keeping the first one's concrete type when it can, and treats null
 * like empty.
 */
package edu.rit.webapps.util;

import edu.rit.webapps.logging.ContextLogger;

import java.util.Collection;
import java.util.HashSet;

public class CollectionsUtil {

	protected static ContextLogger logger = new ContextLogger(CollectionsUtil.class);

	public static <T> Collection<T> getIntersection(Collection<T> collection1, Collection<T> collection2) {
		Collection<T> intersection = null;
		try {
			// Needs a public no-argument constructor; a null collection1 also throws here, falling
			// back to an empty HashSet that is then returned.
			intersection = collection1.getClass().getConstructor().newInstance();
		} catch (Exception e) {
			logger.warn("unable to create new collection for intersection", e);
			intersection = new HashSet<T>();
		}
		boolean empty1 = isEmpty(collection1);
		boolean empty2 = isEmpty(collection2);
		if (empty1 || empty2) {
			return intersection;
		}
		intersection.addAll(collection1);
		// A list keeps duplicates: [1,1,2] against [1] gives [1,1].
		intersection.retainAll(collection2);
		return intersection;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return ((collection == null) || collection.isEmpty());
	}
}
