/*
 * Orders recipes by their dd.MM.yyyy date text, newest first, for the date sort in RecipeDao.
 */
package rezept.des.tages.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

final class DateComparator implements Comparator<Recipe> {

    public int compareDates(Recipe p1, Recipe p2) {
        int cmp = 0;
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

        Date p1date;
        try {
            p1date = df.parse( p1.getDate() );
            Date p2date = df.parse( p2.getDate() );

            // Comparing p2 to p1 reverses the natural order, so 14.11.2013 sorts before
            // 13.11.2013. If either date fails to parse, the pair counts as equal (0).
            cmp = p2date.compareTo(p1date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cmp;
    }

    @Override
    public int compare(Recipe p1, Recipe p2) {
        return compareDates(p1, p2);
    }
};
