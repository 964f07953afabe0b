/*
 * Orders ScoredEntry objects by score from highest to lowest, and equal scores compare as 0.
 * Example: scores 3 and 5 give 1, so the 5 sorts first.
 */
package rezept.des.tages.dialog;

import java.util.Comparator;

class DescendingComparator implements Comparator {
    final RatingPrompt owner;

    DescendingComparator(RatingPrompt owner) {
        this.owner = owner;
    }
    public int compareEntries(ScoredEntry e1, ScoredEntry e2) {
        return e1.score < e2.score ? 1 : (e1.score > e2.score ? -1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((ScoredEntry) o1, (ScoredEntry) o2);
    }
}
