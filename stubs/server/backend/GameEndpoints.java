package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game endpoints of the backend stand-in: lucky wheel, lucky card flop, lucky red packets,
 * guess the idiom, the answer king and the idiom answers boards, and the red packet rain page.
 * Each game allows DAY_DRAWS draws a day per user; a draw or red packet adds its gold to the
 * user's gold. Field names are those of the beans that read each answer.
 */
final class GameEndpoints {

    /** Draws of each game per user and day. */
    static final int DAY_DRAWS = 10;
    /** Gold of the wheel, flop and red packet draws, one after the other. */
    static final int[] DRAW_GOLD = {88, 66, 128, 58, 188};
    /** Gold of a right idiom guess. */
    static final int IDIOM_GOLD = 30;
    /** Right answers in a row that fill the answer king's red packet. */
    static final int KING_STREAK = 3;
    /** Seconds between two answer king timed red packets. */
    static final int KING_MINI_RED_WAIT = 60;

    /** Guess the idiom: the idiom with its gap, the four options, the index of the right one. */
    static final String[][] IDIOMS = {
            {"画蛇添?", "足", "手", "脚", "尾", "0"},
            {"守株待?", "鸟", "兔", "鹿", "羊", "1"},
            {"对牛弹?", "筝", "鼓", "琴", "笛", "2"},
    };
    /** Answer king: the question, its choices, the right choice. */
    static final String[][] KING_QUESTIONS = {
            {"一年有几个季节？", "三个", "四个", "四个"},
            {"水在标准大气压下几度沸腾？", "90度", "100度", "100度"},
            {"中国的首都是哪座城市？", "北京", "上海", "北京"},
    };

    /**
     * Idiom answers: the idioms of a board (6 x 6 cells, ids 0 to 35), each as its characters,
     * its first cell and its step to the next cell (1 across, 6 down), the blank cells (indexes),
     * and the keys offered.
     */
    static final Object[][] BOARDS = {
            {new String[]{"一心一意"}, new int[]{12}, new int[]{1}, new int[][]{{1, 3}}, "心手意口力目"},
            {new String[]{"三心二意", "意气风发"}, new int[]{2, 20}, new int[]{6, 1}, new int[][]{{1}, {2}}, "心风雨意花月"},
    };
    /** Every RED_STAGE-th board passed carries a red packet. */
    static final int RED_STAGE = 3;
    /** Plays that a watched video adds. */
    static final int VIDEO_PLAYS = 5;

    /**
     * The red packet rain page (HbyActivity's "url"): red packets fall for ten seconds, each tap
     * catches one, and the count goes to the app through its bridge (JsInteraction as "android").
     */
    static final String HBY_PAGE = "h5/hby.html";
    static final String HBY_HTML = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
            + "<body style=\"margin:0;height:100vh;background:#d9362b;color:#fff\"><p id=\"n\">0</p><script>"
            + "var n=0,t=Date.now();function drop(){var r=document.createElement('div');r.textContent='红包';"
            + "r.style.cssText='position:absolute;top:0;left:'+Math.random()*80+'%';r.onclick=function(){n++;"
            + "document.getElementById('n').textContent=n;r.remove();};document.body.appendChild(r);"
            + "var y=0,i=setInterval(function(){y+=4;r.style.top=y+'px';if(y>innerHeight){clearInterval(i);r.remove();}},30);"
            + "if(Date.now()-t<10000){setTimeout(drop,400);}else{window.android.callNativeWithArgs("
            + "JSON.stringify({msgType:'hbyGameOver',data:{score:n}}));}}drop();</script></body></html>";

    /** Per user and game: the day and the draws made that day. */
    private final Map<String, Object[]> draws = new ConcurrentHashMap<>();
    /** Per user: answer king right answers in a row, and when the timed red packet opens (ms). */
    private final Map<String, int[]> kingStreak = new ConcurrentHashMap<>();
    private final Map<String, Long> kingMiniRedAt = new ConcurrentHashMap<>();
    /** Per user: idiom answers boards passed, plays added by videos, and the stage red packet due. */
    private final Map<String, int[]> idiomState = new ConcurrentHashMap<>();
    private final Map<String, Long> idiomMiniRedAt = new ConcurrentHashMap<>();
    private final Backend backend;

    private GameEndpoints(Backend backend) {
        this.backend = backend;
    }

    static void register(Map<String, BackendServer.Endpoint> endpoints, Backend backend) {
        GameEndpoints games = new GameEndpoints(backend);
        endpoints.put("Lottery/page", fields -> {
            Map<String, Object> page = games.page("lottery", fields, false, "imgH5Ad");
            page.put("rotary_table_tips", "每天可抽奖" + DAY_DRAWS + "次，金币实时到账");
            return page;
        });
        endpoints.put("Lottery/draw", fields -> {
            int gold = games.drawGold("lottery", fields, "本日抽奖次数已用尽");
            return map("art", gold, "type", "1");
        });
        endpoints.put("LuckyFlop/page", fields -> games.page("flop", fields, true, "imgH5Ad"));
        endpoints.put("LuckyFlop/draw", fields -> {
            int gold = games.drawGold("flop", fields, "今日翻牌次数已用尽");
            return map("avt", String.valueOf(gold), "type", "1");
        });
        endpoints.put("LuckyRed/page", fields -> games.page("red", fields, true, "img_h5_ad"));
        endpoints.put("LuckyRed/draw", fields -> {
            int gold = games.drawGold("red", fields, "今日抽红包次数已用尽");
            return map("gold", String.valueOf(gold), "did", "red-" + fields.get("uid") + "-" + games.used("red", fields.get("uid")), "type", 1);
        });
        endpoints.put("Idiom/page", fields -> games.page("idiom", fields, true, "imgH5Ad"));
        endpoints.put("Idiom/question", games::idiomQuestion);
        endpoints.put("Idiom/answer", games::idiomAnswer);
        endpoints.put("AnswerKing/page", games::kingPage);
        endpoints.put("AnswerKing/answer", games::kingAnswer);
        endpoints.put("AnswerKing/red", games::kingRed);
        endpoints.put("AnswerKing/miniRed", games::kingMiniRed);
        endpoints.put("AnswerIdiom/page", games::idiomBoardPage);
        endpoints.put("AnswerIdiom/answer", games::idiomBoardAnswer);
        endpoints.put("AnswerIdiom/red", games::idiomStageRed);
        endpoints.put("AnswerIdiom/miniRed", fields -> {
            Backend.User user = backend.user(fields.get("uid"));
            Long at = games.idiomMiniRedAt.get(user.uid);
            if (at != null && at > System.currentTimeMillis()) {
                throw new BackendServer.ApiError(303, "未到吉时，请稍后再试");
            }
            games.idiomMiniRedAt.put(user.uid, System.currentTimeMillis() + KING_MINI_RED_WAIT * 1000L);
            return kingRedBean(user, DRAW_GOLD[0]);
        });
        endpoints.put("AnswerIdiom/playNum", fields -> {
            games.idiomState(backend.user(fields.get("uid")).uid)[1] += VIDEO_PLAYS;
            return new LinkedHashMap<>();
        });
    }

    /** Draws the user made in this game today. */
    synchronized int used(String game, String uid) {
        Object[] entry = draws.get(uid + "/" + game);
        return entry != null && Backend.today().equals(entry[0]) ? (Integer) entry[1] : 0;
    }

    /** Counts one draw, or refuses with code 302 when the day's draws are used up. */
    private synchronized int draw(String game, String uid, String usedUpMsg) throws BackendServer.ApiError {
        int used = used(game, uid);
        if (used >= DAY_DRAWS) {
            throw new BackendServer.ApiError(302, usedUpMsg);
        }
        draws.put(uid + "/" + game, new Object[]{Backend.today(), used + 1});
        return used + 1;
    }

    /** One gold draw: its gold, the next of DRAW_GOLD, is added to the user's gold. */
    private int drawGold(String game, Map<String, String> fields, String usedUpMsg) throws BackendServer.ApiError {
        Backend.User user = backend.user(fields.get("uid"));
        int n = draw(game, user.uid, usedUpMsg);
        int gold = DRAW_GOLD[(n - 1) % DRAW_GOLD.length];
        user.gold += gold;
        return gold;
    }

    /** The draws of a game page, as numbers or as strings, and its (empty) banner list. */
    private Map<String, Object> page(String game, Map<String, String> fields, boolean asText, String adsKey) {
        int used = used(game, backend.user(fields.get("uid")).uid);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("day_draws_num", asText ? String.valueOf(DAY_DRAWS) : DAY_DRAWS);
        page.put("user_draws_num", asText ? String.valueOf(used) : used);
        page.put(adsKey, new ArrayList<>());
        return page;
    }

    /** GIQuestionBean: the user's next idiom, one a draw; none once the day's draws are used up. */
    private Object idiomQuestion(Map<String, String> fields) throws BackendServer.ApiError {
        String uid = backend.user(fields.get("uid")).uid;
        int used = used("idiom", uid);
        if (used >= DAY_DRAWS) {
            throw new BackendServer.ApiError(302, "今日答题次数已用尽，明日再来");
        }
        int index = used % IDIOMS.length;
        String[] idiom = IDIOMS[index];
        List<Object> options = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            options.add(map("id", index + "-" + (i - 1), "value", idiom[i]));
        }
        Map<String, Object> question = map("id", String.valueOf(index), "idions", idiom[0], "options", options);
        question.put("day_draws_num", String.valueOf(DAY_DRAWS));
        question.put("user_draws_num", String.valueOf(used));
        return question;
    }

    /** GIAnswerBean: qid is the idiom, qaid the chosen option; a right one earns IDIOM_GOLD. */
    private Object idiomAnswer(Map<String, String> fields) throws BackendServer.ApiError {
        Backend.User user = backend.user(fields.get("uid"));
        int index;
        try {
            index = Integer.parseInt(fields.get("qid"));
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "题目不存在");
        }
        if (index < 0 || index >= IDIOMS.length) {
            throw new BackendServer.ApiError(400, "题目不存在");
        }
        int n = draw("idiom", user.uid, "今日答题次数已用尽");
        String[] idiom = IDIOMS[index];
        String rightWord = idiom[1 + Integer.parseInt(idiom[5])];
        boolean right = (index + "-" + idiom[5]).equals(fields.get("qaid"));
        int gold = right ? IDIOM_GOLD : 0;
        user.gold += gold;
        Map<String, Object> answer = map("type", right ? "1" : "2", "rightword", rightWord, "gold", gold);
        answer.put("did", right ? "idiom-" + user.uid + "-" + n : "");
        user.didGold.put((String) answer.get("did"), gold);
        answer.put("taskid", "");
        return answer;
    }

    private int[] streak(String uid) {
        return kingStreak.computeIfAbsent(uid, k -> new int[1]);
    }

    /** AnswerKingPageBean: the next question, the streak and the timed red packet's wait. */
    private Object kingPage(Map<String, String> fields) {
        String uid = backend.user(fields.get("uid")).uid;
        int used = used("king", uid);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("continuity", streak(uid)[0]);
        page.put("red_rate", map("start", streak(uid)[0], "end", KING_STREAK));
        page.put("xiao_next_time", kingMiniRedWait(uid));
        page.put("hideMiniRed", false);
        if (used >= DAY_DRAWS) {
            page.put("num", -1);
            page.put("numMsg", "今日答题次数已用尽，明日再来");
            return page;
        }
        String[] q = KING_QUESTIONS[used % KING_QUESTIONS.length];
        page.put("num", DAY_DRAWS - used);
        Map<String, Object> question = map("id", used % KING_QUESTIONS.length, "question", q[0], "right_anser", q[3]);
        question.put("choice", Arrays.asList(q[1], q[2]));
        page.put("question", question);
        return page;
    }

    /** AnswerKingAnswerBean: right or not, and the streak that a wrong answer resets. */
    private Object kingAnswer(Map<String, String> fields) throws BackendServer.ApiError {
        String uid = backend.user(fields.get("uid")).uid;
        int index;
        try {
            index = Integer.parseInt(fields.get("question_id"));
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiError(400, "题目不存在");
        }
        if (index < 0 || index >= KING_QUESTIONS.length) {
            throw new BackendServer.ApiError(400, "题目不存在");
        }
        draw("king", uid, "今日答题次数已用尽");
        boolean right = KING_QUESTIONS[index][3].equals(fields.get("answer"));
        int[] streak = streak(uid);
        streak[0] = right ? Math.min(streak[0] + 1, KING_STREAK) : 0;
        return map("flag", right, "red_rate", map("start", streak[0], "end", KING_STREAK));
    }

    /** AnswerKingRedBean of the red packet that KING_STREAK right answers fill. */
    private Object kingRed(Map<String, String> fields) throws BackendServer.ApiError {
        Backend.User user = backend.user(fields.get("uid"));
        int[] streak = streak(user.uid);
        if (streak[0] < KING_STREAK) {
            throw new BackendServer.ApiError(303, "连续答对" + KING_STREAK + "题才能开启红包");
        }
        streak[0] = 0;
        return kingRedBean(user, DRAW_GOLD[4]);
    }

    /** AnswerKingRedBean of the timed red packet, which opens again KING_MINI_RED_WAIT later. */
    private Object kingMiniRed(Map<String, String> fields) throws BackendServer.ApiError {
        Backend.User user = backend.user(fields.get("uid"));
        if (kingMiniRedWait(user.uid) > 0) {
            throw new BackendServer.ApiError(303, "未到吉时，请稍后再试");
        }
        kingMiniRedAt.put(user.uid, System.currentTimeMillis() + KING_MINI_RED_WAIT * 1000L);
        return kingRedBean(user, DRAW_GOLD[0]);
    }

    private int kingMiniRedWait(String uid) {
        Long at = kingMiniRedAt.get(uid);
        return at == null ? 0 : (int) Math.max(0, (at - System.currentTimeMillis() + 999) / 1000);
    }

    /** [boards passed, plays added, stage red packet due (1)] of the user. */
    private int[] idiomState(String uid) {
        return idiomState.computeIfAbsent(uid, k -> new int[3]);
    }

    private int idiomPlaysLeft(String uid) {
        return Math.max(0, DAY_DRAWS + idiomState(uid)[1] - used("board", uid));
    }

    /** The red packets of the stages around the next board: status 1 when passed. */
    private List<Object> idiomRedList(String uid) {
        int passed = idiomState(uid)[0];
        int first = passed / (RED_STAGE * 3) * RED_STAGE * 3;
        List<Object> list = new ArrayList<>();
        for (int n = first + RED_STAGE; n <= first + RED_STAGE * 3; n += RED_STAGE) {
            list.add(map("question_num", n, "status", n <= passed ? 1 : 0, "select", n == passed + RED_STAGE - passed % RED_STAGE));
        }
        return list;
    }

    /** AnswerIdiomPageBean: the next board, the plays left, the stage red packets. */
    private Object idiomBoardPage(Map<String, String> fields) {
        String uid = backend.user(fields.get("uid")).uid;
        int questionNum = idiomState(uid)[0] + 1;
        Object[] board = BOARDS[(questionNum - 1) % BOARDS.length];
        String[] idioms = (String[]) board[0];
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < idioms.length; i++) {
            List<String> chars = new ArrayList<>();
            List<Object> grids = new ArrayList<>();
            for (int c = 0; c < idioms[i].length(); c++) {
                chars.add(String.valueOf(idioms[i].charAt(c)));
                boolean space = false;
                for (int blank : ((int[][]) board[3])[i]) {
                    space |= blank == c;
                }
                grids.add(map("id", ((int[]) board[1])[i] + c * ((int[]) board[2])[i], "space", space));
            }
            items.add(map("id", i, "chars", chars, "grids", grids));
        }
        List<String> keys = new ArrayList<>();
        for (char key : ((String) board[4]).toCharArray()) {
            keys.add(String.valueOf(key));
        }
        Map<String, Object> question = map("id", questionNum, "question_num", questionNum, "idiom", items);
        question.put("answer_str", keys);
        Map<String, Object> page = map("question_num", questionNum, "red_num", idiomPlaysLeft(uid), "question", question);
        page.put("play_num_text", "看视频得" + VIDEO_PLAYS + "次");
        page.put("red_list", idiomRedList(uid));
        Long at = idiomMiniRedAt.get(uid);
        page.put("xiao_next_time", at == null ? 0 : (int) Math.max(0, (at - System.currentTimeMillis() + 999) / 1000));
        page.put("hideMiniRed", false);
        return page;
    }

    /** AnswerIdiomAnswerBean: the board (idiom_id) is passed; every RED_STAGE-th one has a red packet. */
    private synchronized Object idiomBoardAnswer(Map<String, String> fields) throws BackendServer.ApiError {
        String uid = backend.user(fields.get("uid")).uid;
        int[] state = idiomState(uid);
        if (!String.valueOf(state[0] + 1).equals(fields.get("idiom_id"))) {
            throw new BackendServer.ApiError(400, "题目不存在");
        }
        if (idiomPlaysLeft(uid) <= 0) {
            throw new BackendServer.ApiError(302, "今日答题次数已用尽");
        }
        draws.put(uid + "/board", new Object[]{Backend.today(), used("board", uid) + 1});
        state[0]++;
        boolean red = state[0] % RED_STAGE == 0;
        if (red) {
            state[2] = 1;
        }
        return map("flag", true, "red_num", idiomPlaysLeft(uid), "red_status", red, "red_list", idiomRedList(uid));
    }

    /** AnswerKingRedBean of the stage red packet due. */
    private Object idiomStageRed(Map<String, String> fields) throws BackendServer.ApiError {
        Backend.User user = backend.user(fields.get("uid"));
        int[] state = idiomState(user.uid);
        if (state[2] == 0) {
            throw new BackendServer.ApiError(303, "过关才能开启红包");
        }
        state[2] = 0;
        return kingRedBean(user, DRAW_GOLD[4]);
    }

    private static Object kingRedBean(Backend.User user, int gold) {
        user.gold += gold;
        Map<String, Object> red = map("gold", String.valueOf(gold), "red", user.money(), "msg", "恭喜获得红包");
        red.put("difference", "");
        red.put("view_txt", "");
        return red;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
