package rezept.des.tages.dialog;

/**
 * An entry ordered by DescendingComparator, highest score first.
 */
class ScoredEntry {
    int score;
}
