package unnamed;

import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;

/**
 * What GuessIdiomView reports besides GuessIdiomListener: the server's verdict on an answer, and
 * the task of a banner ad the user opened.
 */
public interface IdiomAnswerCallback {
    void onResult(GIQuestionBean question, GIAnswerBean answer, boolean lastChance);

    void onTaskStarted(String taskId);
}
