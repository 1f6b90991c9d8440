/*
 * Declares an empty public class with no fields or methods.
 */
package lop.mos.dev;

public class RewardsReceiver {
}
