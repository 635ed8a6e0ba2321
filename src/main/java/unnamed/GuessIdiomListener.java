package unnamed;

/**
 * What GuessIdiomView asks of its host: load the question when the view is ready, send an answer,
 * and hear whether the current question is the last one of the day.
 */
public interface GuessIdiomListener {
    void onReady();

    void onAnswer(String questionId, String optionId);

    void onLastChanceChanged(boolean lastChance);
}
