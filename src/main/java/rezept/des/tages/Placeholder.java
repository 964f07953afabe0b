/*
 * Declares an empty package-private class with no members.
 */
package rezept.des.tages;

class Placeholder {
}
