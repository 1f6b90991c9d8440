/*
 * Draws size values from min to max inclusive without replacement, by a partial Fisher–Yates pass,
 * and returns them sorted. Values are distinct while size is at most max - min + 1; past that the
 * pool restarts and repeats appear.
 */
package lop.mos.dev.cb;

import java.util.Arrays;
import java.util.Random;

public class CBNumGenerator {

 private static final Random random = new Random();

 int max, min;

 public CBNumGenerator(int min, int max) {

  this.max = max;
  this.min = min;
 }

 public int[] shufle(int size) {
  int[] nums = new int[max - min + 1];
  int i = 0;
  for (i = 0; i < nums.length; i++) {
   nums[i] = min + i;
  }
  Shuffeler shuff = new Shuffeler(nums);
  int[] res = new int[size];
  for (i = 0; i < res.length; i++) {
   res[i] = shuff.next();
  }

  Arrays.sort(res);
  return res;
 }

 private static void swap(int[] arr, int i, int j) {
  int tmp = arr[i];
  arr[i] = arr[j];
  arr[j] = tmp;
 }

 private class Shuffeler {

  private int[] data;
  private int curr;

  public Shuffeler(int[] data) {
   this.data = data;
   this.curr = data.length;
  }

  /**
   * Picks among the first curr unused entries, swaps the pick to the end of that region and
   * shrinks it.
   */
  private int next() {
   int ind = random.nextInt(this.curr);
   int res = this.data[ind];
   swap(this.data, ind, this.curr - 1);
   this.curr--;
   if (this.curr == 0) {
    this.curr = this.data.length;

   }

   return res;
  }
 }

}
