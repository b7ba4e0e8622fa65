/*
 * Renders a poll into two sibling groups inside the container: a voting group with one tappable
 * row per choice, and a results group with percentages, progress bars and a total-votes row. A
 * choice saved in shared preferences under the poll id decides which group is shown. A tap logs a
 * stat event, then posts a GraphQL vote mutation through Retrofit. When the server accepts it, the
 * callback stores the choice, marks the matching results row as selected, animates the bars and
 * swaps the voting group for the results. Any refused or failed request only shows a snackbar and
 * leaves the voting group in place.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.communication.QCMRestClient;
import fr.fentefen.lefigarov3.data.model.graphql.Poll;
import fr.fentefen.lefigarov3.data.model.graphql.PollAnswer;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.views.animations.ProgressBarAnimation;
import fr.fentefen.qcm.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QCMUtils extends UtilsBase {

    /**
     * The container must hold both the quiz_not_answered and quiz_answered groups. isGazette only
     * picks the alternate row layouts, and type is sent as the "location" stat property when the
     * user votes.
     */
    public static void proceedWithQCM(LayoutInflater layoutInflater, View container, Poll quiz, boolean isGazette, String type) {

        SharedPreferences prefs = container.getContext().getSharedPreferences("com.sport24.android.qcm_answers", Context.MODE_PRIVATE);

        ViewGroup notAnswered = container.findViewById(R.id.quiz_not_answered);
        ViewGroup answered = container.findViewById(R.id.quiz_answered);

        // Clearing and hiding both groups first means a repeated call rebuilds the rows instead of
        // appending duplicates. A null or empty poll leaves both groups hidden.
        notAnswered.removeAllViews();
        answered.removeAllViews();

        notAnswered.setVisibility(View.GONE);
        answered.setVisibility(View.GONE);

        if (quiz != null && quiz.getAnswers() != null && quiz.getAnswers().size() > 0) {

            // This is null until a vote for this poll id has been stored on this device.
            String selectedAnswer = prefs.getString(quiz.getId(), null);

            NumberFormat decimalFormat = new DecimalFormat("#.##");

            // The first pass is needed because every percentage depends on the total. The strict
            // "<" means that on a tie the earliest answer stays the most popular one.
            int totalVotes = 0;
            PollAnswer mostPopularAnswer = null;
            for (PollAnswer answer : quiz.getAnswers()) {
                totalVotes += answer.getVoteCount();
                if (mostPopularAnswer == null || mostPopularAnswer.getVoteCount() < answer.getVoteCount()) {
                    mostPopularAnswer = answer;
                }
            }

            for (final PollAnswer answer : quiz.getAnswers()) {
                View answeredView = layoutInflater.inflate(isGazette ? R.layout.view_quiz_answered_single_item_gazette : R.layout.view_quiz_answered_single_item, null);
                View notAnsweredView = layoutInflater.inflate(isGazette ? R.layout.view_quiz_not_answered_single_item_gazette : R.layout.view_quiz_not_answered_single_item, null);

                // The answer id on the tag is how the vote callback later finds this row among the
                // results group's children.
                answeredView.setTag(answer.getId());

                ((TextView) notAnsweredView.findViewById(R.id.text)).setText(answer.getText());
                // The previously stored choice is highlighted through the view's selected state.
                answeredView.findViewById(R.id.text).setSelected(answer.getId().equals(selectedAnswer));

                // Example: with votes 3 and 1 the total is 4, so the rows read "75%" and "25%".
                // With 1 of 3 votes the share is 33.333…, which the "#.##" pattern formats as
                // "33.33%".
                if (totalVotes > 0) {
                    Float percentage = (float) (answer.getVoteCount() * 100) / (float) totalVotes;
                    String percentageString = decimalFormat.format(percentage) + "%";
                    // Some row layouts have a separate percentage view. Those without one get the
                    // percentage appended to the answer text after three spaces.
                    if (answeredView.findViewById(R.id.percentage) != null) {
                        ((TextView) answeredView.findViewById(R.id.text)).setText(answer.getText());
                        ((TextView) answeredView.findViewById(R.id.percentage)).setText(percentageString);
                    } else {
                        ((TextView) answeredView.findViewById(R.id.text)).setText(answer.getText() + "   " + percentageString);
                    }

                    ((ProgressBar) answeredView.findViewById(R.id.progress_bar)).setMax(totalVotes * 100);
                    ((ProgressBar) answeredView.findViewById(R.id.progress_bar)).setProgress(answer.getVoteCount() * 100);
                } else {
                    // With no votes at all, every row shows "0%" and its progress bar is left at
                    // its default values, which also avoids dividing by zero.
                    if (answeredView.findViewById(R.id.percentage) != null) {
                        ((TextView) answeredView.findViewById(R.id.text)).setText(answer.getText());
                        ((TextView) answeredView.findViewById(R.id.percentage)).setText("0%");
                    } else {
                        ((TextView) answeredView.findViewById(R.id.text)).setText(answer.getText() + "   0%");
                    }
                }

                // Only the most popular answer gets the semibold font, and only in layouts that
                // have a percentage view.
                if (answeredView.findViewById(R.id.percentage) != null) {
                    ((TextView) answeredView.findViewById(R.id.percentage)).setTypeface(ResourcesCompat.getFont(container.getContext(), answer.equals(mostPopularAnswer) ? R.font.sourcesanspro_semibold : R.font.sourcesanspro_regular));
                }

                // The listener captures the answer, poll, preferences and both groups. The vote
                // therefore applies to the state built in this call, even after the method has
                // returned.
                notAnsweredView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {   //user click one of the QCM responses
                    @Override
                    public void onClick(View view) {

                        Map<String, Object> properties = new HashMap<>();
                        properties.put("location", type);
                        properties.put("value", answer.getText());
                        properties.put("article_title", quiz.getQuestion());
                        properties.put("url", quiz.getUrl());
                        properties.put("graphql_id", quiz.getId());
                        StatsManager.handleStat(container.getContext(), 45, properties);

                        // When offline, no request is sent and the user only sees the
                        // no-connection snackbar.
                        if (UtilsBase.isNetworkAvailable(container.getContext())) {
                            // The answer id is placed as the mutation's choice and the poll id as
                            // its id, both inserted by String.format into the JSON text.
                            RequestBody body = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    String.format("{\"variables\":{\"addVoteForPollInput\":{\"choice\":\"%s\"},\"id\":\"%s\"},\"query\":\"mutation AddVoteForPoll($id: ID!, $addVoteForPollInput: AddVoteForPollInput!) {addVoteForPoll(id: $id, input: $addVoteForPollInput){id}}\"}", answer.getId(), quiz.getId()));
                            // The request runs asynchronously. Its callbacks can arrive after the
                            // poll view has left the screen.
                            QCMRestClient.getQcm().qcmVote(body, CommonsBase.sIdfa).enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // A container without a parent has been detached, so no UI
                                    // work or preference write happens for it.
                                    if (container != null && container.getParent() != null) {
                                        if (response != null && response.isSuccessful()) {
                                            if (container != null) {
                                                // commit writes synchronously. The stored id is what
                                                // makes later calls select this row and show the
                                                // results group.
                                                prefs.edit().putString(quiz.getId(), answer.getId()).commit();
                                            }

                                            // The loop also visits the total-votes row added at
                                            // the end of the build. The tag null check skips rows
                                            // that have no answer id.
                                            for (int i = 0; i < answered.getChildCount(); i++) {
                                                Object tag = answered.getChildAt(i).getTag();
                                                if (tag != null && tag.equals(answer.getId())) {
                                                    answered.getChildAt(i).findViewById(R.id.text).setSelected(true);
                                                }
                                                if (answered.getChildAt(i).findViewById(R.id.progress_bar) != null) {
                                                    ProgressBar progressBar = answered.getChildAt(i).findViewById(R.id.progress_bar);
                                                    // Each bar animates for 2000 ms once the results
                                                    // become visible.
                                                    ProgressBarAnimation anim = new ProgressBarAnimation(progressBar);
                                                    anim.setDuration(2000);
                                                    progressBar.startAnimation(anim);
                                                }
                                            }

                                            notAnswered.setVisibility(View.GONE);
                                            answered.setVisibility(View.VISIBLE);
                                        } else {
                                            // A non-successful response stores nothing, so the
                                            // voting group stays visible and the user can try
                                            // again.
                                            Snackbar snackbar = Snackbar.make(container, container.getContext().getString(R.string.qcm_unknown_error), Snackbar.LENGTH_LONG);
                                            View view = snackbar.getView();
                                            UtilsBase.formatSnackBar(view);
                                            snackbar.show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    if (container != null && container.getParent() != null) {
                                        Snackbar snackbar = Snackbar.make(container, container.getContext().getString(R.string.network_no_connection), Snackbar.LENGTH_LONG);
                                        View view = snackbar.getView();
                                        UtilsBase.formatSnackBar(view);
                                        snackbar.show();
                                    }
                                }
                            });
                        } else {
                            final Snackbar snackbar = Snackbar
                                    .make(container, container.getContext().getString(R.string.network_no_connection), Snackbar.LENGTH_LONG);

                            View snackbarView = snackbar.getView();
                            UtilsBase.formatSnackBar(snackbarView);

                            snackbar.show();
                        }
                    }
                });

                notAnswered.addView(notAnsweredView);
                answered.addView(answeredView);
            }

            // Inflating with the results group as parent, without attaching, gives the row that
            // group's layout params. It is added after every answer row, so it always comes last.
            View votesLayout = layoutInflater.inflate(R.layout.view_total_votes, answered, false);
            ((TextView) votesLayout.findViewById(R.id.total_votes)).setText(container.getContext().getString(R.string.qcm_votes, totalVotes));
            answered.addView(votesLayout);

            // Results are shown when the poll is inactive or a choice is already stored. The
            // voting group appears only for an active poll this device has not voted on.
            if (quiz.isActive() && !prefs.contains(quiz.getId())) {
                notAnswered.setVisibility(View.VISIBLE);
            } else {
                answered.setVisibility(View.VISIBLE);
            }
        }
    }
}
