public interface TuningConstants {
    /**
     * Frame periods in ms for speed levels 0..2; the game loop sleeps out what is left of each.
     */
    public static final int[] framePeriods = new int[]{60, 100, 160};
}
