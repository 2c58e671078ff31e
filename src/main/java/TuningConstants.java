public interface TuningConstants {
    /**
     * Ascending thresholds; the order of these three values matters to any step lookup.
     */
    public static final int[] stepThresholds = new int[]{60, 100, 160};
}
