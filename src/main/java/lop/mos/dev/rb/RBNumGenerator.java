/*
 * Draws random integers without repeats: shufle lists min to max, takes count values from a
 * Shuffeler and returns them sorted ascending.
 */
package lop.mos.dev.rb;

import java.util.Arrays;
import java.util.Random;

public class RBNumGenerator {
    private static final Random random = new Random();
    int max;
    int min;

    public RBNumGenerator(int min, int max){
        this.max = max;
        this.min = min;
    }

    public int[] shufle(int count){
        int[] nums = new int[max - min + 1];
        for(int i= 0; i<nums.length; i++)
            nums[i]=min + i;
        Shuffeler shuff = new Shuffeler(nums);
        final int[] res = new int[count];
        for(int i = 0; i < res.length; i++)
            res[i] = shuff.next();
        Arrays.sort(res);
        return res;
    }

    private static void swap(int[] arr, int i, int j){
        int t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;
    }

    public static class Shuffeler {
        private int[] data;
        private int curr;
        public Shuffeler(int[] data) {
            this.data = data;
            curr = data.length;
        }
        public Shuffeler (int length) {
            data = new int[length];
            for(int i=0; i<data.length; i++)
                data[i] = i;
            curr = length;
        }
        /**
         * Picks a random slot among the first curr and swaps it past curr, so each value comes out
         * once per round; at curr 0 all become eligible again, so more draws than values repeat.
         */
        public int next(){
            int ind = random.nextInt(curr);
            int res = data[ind];
            swap(data, ind, curr - 1);
            curr--;
            if(curr == 0)
                curr = data.length;
            return res;
        }
    }
}
