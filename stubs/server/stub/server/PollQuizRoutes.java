// Stand-in server area: polls and quizzes (lists, search, details, votes and quiz answers).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

/**
 * Polls and quizzes are data/content.json "Polls" and "Quizzes" (shared with the home widget).
 * A poll keeps "Responses" (user id to option id) and each option's "ResponseCount"; a quiz keeps
 * "Responses" (user id to {question id: option id}) and each question's "CorrectOptionId", which a
 * user sees only once the quiz is taken or closed. SavePollResponse also serves the home widget.
 * A vote earns 5 points and a quiz taken 10.
 */
final class PollQuizRoutes {

    private static final String BUZZ = "/Services/BuzzAppMob.svc/";
    private static final String SEARCH = "/Services/SearchService.svc/";

    private final BuzzServer mServer;

    private PollQuizRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        PollQuizRoutes routes = new PollQuizRoutes(server);
        server.route("GET", BUZZ + "GetPollList", call -> routes.list(call, "Polls"));
        server.route("GET", BUZZ + "GetQuizList", call -> routes.list(call, "Quizzes"));
        server.route("POST", SEARCH + "SearchPolls", call -> routes.search(call, "Polls", "Question"));
        server.route("POST", SEARCH + "SearchQuiz", call -> routes.search(call, "Quizzes", "Title"));
        server.route("GET", BUZZ + "GetPollDetails", call -> routes.details(call, "Polls"));
        server.route("GET", BUZZ + "GetQuizDetails", call -> routes.details(call, "Quizzes"));
        server.route("POST", BUZZ + "SavePollResponse", routes::savePoll);
        server.route("POST", BUZZ + "SaveQuizResponses", routes::saveQuiz);
    }

    private static boolean open(JsonObject item) {
        JsonElement end = item.has("PollEndDate") ? item.get("PollEndDate") : item.get("QuizEndDate");
        return BuzzServer.wcfDate(end) > System.currentTimeMillis();
    }

    /** The user's quiz answers, null when the user has not taken it. */
    private static JsonObject answers(JsonObject quiz, int userId) {
        JsonElement responses = quiz.get("Responses");
        JsonElement given = responses == null ? null : responses.getAsJsonObject().get(String.valueOf(userId));
        return given == null ? null : given.getAsJsonObject();
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement item : items == null ? new JsonArray() : items) {
            if (item.getAsJsonObject().get("Id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An item as the user sees it: a poll with the user's answer and the number of voters, a quiz
     * with the user's answers and score.
     */
    private JsonObject view(JsonObject item, int userId) {
        JsonObject copy = BuzzServer.view(item, userId);
        String key = String.valueOf(userId);
        boolean answered = item.has("Responses") && item.getAsJsonObject("Responses").has(key);
        if (item.has("Options")) {
            int users = 0;
            for (JsonElement option : copy.getAsJsonArray("Options")) {
                users += option.getAsJsonObject().get("ResponseCount").getAsInt();
            }
            copy.addProperty("IsAnswered", answered);
            copy.addProperty("SelectedOptionId", answered ? item.getAsJsonObject("Responses").get(key).getAsInt() : 0);
            copy.addProperty("NoofUsers", users);
            return copy;
        }
        JsonObject answers = answers(item, userId);
        boolean reveal = answered || !open(item);
        float perQuestion = item.has("ScorePerQuestion") ? item.get("ScorePerQuestion").getAsFloat() : 0;
        int passed = 0;
        JsonArray questions = copy.getAsJsonArray("Questions");
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            String questionId = question.get("Id").getAsString();
            boolean isAnswered = answers != null && answers.has(questionId);
            boolean isPassed = isAnswered && answers.get(questionId).getAsInt() == question.get("CorrectOptionId").getAsInt();
            passed += isPassed ? 1 : 0;
            question.addProperty("IsAnswered", isAnswered);
            question.addProperty("SelectedOptionId", isAnswered ? answers.get(questionId).getAsInt() : 0);
            question.addProperty("IsPassed", isPassed);
            if (!reveal) {
                question.remove("CorrectOptionId");
            }
        }
        copy.addProperty("HasCurrentUserParticipated", answered);
        copy.addProperty("TotalQuestions", questions.size());
        copy.addProperty("MaximumScore", questions.size() * perQuestion);
        if (answered) {
            copy.addProperty("TotalPassed", passed);
            copy.addProperty("TotalScore", passed * perQuestion);
            copy.addProperty("Message", "You answered " + passed + " of " + questions.size() + " questions correctly.");
        }
        return copy;
    }

    private JsonObject reply(JsonObject item) {
        JsonObject data = BuzzServer.success();
        for (String member : item.keySet()) {
            data.add(member, item.get(member));
        }
        return data;
    }

    /**
     * A page of the list; PagingInfo is the index of the next item, "" after the last page.
     */
    private void list(BuzzServer.Call call, String member) throws IOException {
        JsonArray all = mServer.list("content", member);
        int size = Integer.parseInt(call.rest(0));
        String paging = call.query("PagingInfo");
        int start = paging == null || paging.isEmpty() || paging.equals("null") ? 0 : Integer.parseInt(paging);
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) {
            page.add(view(all.get(i).getAsJsonObject(), call.userId()));
        }
        JsonObject data = BuzzServer.success();
        data.addProperty("PagingInfo", start + size < all.size() ? String.valueOf(start + size) : "");
        data.add("TList", page);
        call.reply(data);
    }

    /**
     * Items whose text or description holds the keyword, any case; pageIndex counts from 0.
     */
    private void search(BuzzServer.Call call, String member, String text) throws IOException {
        JsonObject body = call.body();
        String keyword = body.has("keyword") ? body.get("keyword").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        int index = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 0;
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        JsonArray matches = new JsonArray();
        for (JsonElement element : mServer.list("content", member)) {
            JsonObject item = element.getAsJsonObject();
            String words = item.get(text).getAsString() + " " + (item.has("Description") ? item.get("Description").getAsString() : "");
            if (words.toLowerCase(Locale.ROOT).contains(keyword)) {
                matches.add(item);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = index * size; i < Math.min(matches.size(), (index + 1) * size); i++) {
            page.add(view(matches.get(i).getAsJsonObject(), call.userId()));
        }
        JsonObject data = BuzzServer.success();
        data.addProperty("PagingInfo", "");
        data.add("TList", page);
        call.reply(data);
    }

    private void details(BuzzServer.Call call, String member) throws IOException {
        JsonObject item;
        try {
            item = byId(mServer.list("content", member), Integer.parseInt(call.rest(0)));
        } catch (NumberFormatException e) {
            item = null;
        }
        if (item == null) {
            call.reply(BuzzServer.failure(member.equals("Polls") ? "Poll not found" : "Quiz not found"));
            return;
        }
        call.reply(reply(view(item, call.userId())));
    }

    /**
     * A vote {pollId, optionId}: counted once per user while the poll is open. The reply lists the
     * options with their new counts.
     */
    private void savePoll(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        JsonObject poll = body.has("pollId") ? byId(mServer.list("content", "Polls"), body.get("pollId").getAsInt()) : null;
        JsonObject option = poll != null && body.has("optionId") ? byId(poll.getAsJsonArray("Options"), body.get("optionId").getAsInt()) : null;
        String key = String.valueOf(call.userId());
        String error = poll == null ? "Poll not found" : !open(poll) ? "This poll is closed"
                : poll.has("Responses") && poll.getAsJsonObject("Responses").has(key) ? "You have already answered this poll"
                : option == null ? "Please choose an option." : null;
        if (error != null) {
            call.reply(BuzzServer.failure(error));
            return;
        }
        if (!poll.has("Responses")) {
            poll.add("Responses", new JsonObject());
        }
        poll.getAsJsonObject("Responses").addProperty(key, option.get("Id").getAsInt());
        option.addProperty("ResponseCount", option.get("ResponseCount").getAsInt() + 1);
        JsonArray options = new JsonArray();
        for (JsonElement element : poll.getAsJsonArray("Options")) {
            options.add(BuzzServer.pick(element.getAsJsonObject(), "Id", "Title", "ResponseCount"));
        }
        JsonObject data = BuzzServer.success();
        data.add("TList", options);
        data.addProperty("UserMessage", Items.award(call.user(), 5, "your vote"));
        call.reply(data);
    }

    /**
     * Answers {answers: [{QuizId, QuestionId, SelectedOptionId}]} to one open quiz, taken once per
     * user, with every mandatory question answered; the reply is the scored quiz.
     */
    private void saveQuiz(BuzzServer.Call call) throws IOException {
        JsonObject body = call.body();
        JsonArray answers = body.has("answers") ? body.getAsJsonArray("answers") : new JsonArray();
        JsonObject quiz = answers.size() > 0 ? byId(mServer.list("content", "Quizzes"), answers.get(0).getAsJsonObject().get("QuizId").getAsInt()) : null;
        String error = answers.size() == 0 ? "Please answer at least one question" : quiz == null ? "Quiz not found"
                : !open(quiz) ? "This quiz is closed" : answers(quiz, call.userId()) != null ? "You have already taken this quiz" : null;
        JsonObject given = new JsonObject();
        for (int i = 0; error == null && i < answers.size(); i++) {
            JsonObject answer = answers.get(i).getAsJsonObject();
            JsonObject question = answer.get("QuizId").getAsInt() == quiz.get("Id").getAsInt()
                    ? byId(quiz.getAsJsonArray("Questions"), answer.get("QuestionId").getAsInt()) : null;
            JsonObject option = question == null ? null : byId(question.getAsJsonArray("Options"), answer.get("SelectedOptionId").getAsInt());
            if (option == null) {
                error = "Invalid answer";
            } else {
                given.addProperty(question.get("Id").getAsString(), option.get("Id").getAsInt());
            }
        }
        for (JsonElement element : error == null ? quiz.getAsJsonArray("Questions") : new JsonArray()) {
            JsonObject question = element.getAsJsonObject();
            if (question.has("IsMandatory") && question.get("IsMandatory").getAsBoolean() && !given.has(question.get("Id").getAsString())) {
                error = "Please answer mandatory questions";
            }
        }
        if (error != null) {
            call.reply(BuzzServer.failure(error));
            return;
        }
        if (!quiz.has("Responses")) {
            quiz.add("Responses", new JsonObject());
        }
        quiz.getAsJsonObject("Responses").add(String.valueOf(call.userId()), given);
        JsonObject data = reply(view(quiz, call.userId()));
        data.addProperty("UserMessage", Items.award(call.user(), 10, "taking the quiz"));
        call.reply(data);
    }
}
