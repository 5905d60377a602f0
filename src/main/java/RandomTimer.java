/*
 * Small numeric helpers with a random source and a stopwatch: cycle wraps a counter past max to 0,
 * stepToward and clampedStep give per-frame steps toward a target, and hasElapsed keeps its start
 * time across calls.
 */
import java.util.Random;

public final class RandomTimer
{
  private int random;
  private long     startTime;
  private long     now;
  private Random randomGen;

  public RandomTimer()
  {
    this.random = 0;
    this.startTime = 0L;
    this.now = 0L;
    this.randomGen = new Random();
  }

  public static short cycle(int value, int max)
  {
    int next = value;
    if (++next > max) next = 0;
    return (short)next;
  }

  /**
   * Half the distance, but at least 1; 0 toward 10 steps 5.
   */
  public static short stepToward(int current, int target)
  {
    int diff;
    if ((diff = target - current) == 0) return 0;
    if ((diff <= 2) && (diff >= -2)) return (short)(diff > 0 ? 1 : -1);
    return (short)(diff / 2);
  }

  // the third argument is not used
  public static short clampedStep(int current, int target, int extra)
  {
    int diff;
    if ((diff = target - current) == 0) return 0;
    if ((diff <= 35) && (diff >= -35)) return (short)diff;
    return (short)(diff > 0 ? 35 : -35);
  }

  /**
   * Draws from 0 to max inclusive and redraws until the value is at least min.
   */
  public final int randomBetween(int min, int max)
  {
    do
      this.random = this.randomGen.nextInt(max + 1);
    while (this.random < min);
    return this.random;
  }

  /**
   * The first call only starts the clock; a later call returns true once more than interval ms
   * have passed, then resets.
   */
  public final boolean hasElapsed(long interval)
  {
    if (this.startTime == 0L)
      this.startTime = System.currentTimeMillis();
    else
    {
      this.now = System.currentTimeMillis();
      if (this.now - this.startTime > interval)
      {
        this.startTime = 0L;
        this.now = 0L;
        return true;
      }
    }
    return false;
  }
}
