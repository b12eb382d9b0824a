package rewardedad;

/**
 * Receives the outcome of a rewarded ad load; RewardedAdLoadTask only hands it on.
 */
public interface RewardedAdCallback {
}
