/*
 * Downloads tag families from the REST client and caches them twice: in the static
 * ArticleCommons.sTagsFamily and as JSON in shared preferences. scheduleJob starts the job at
 * once, and each run fires the request and then reschedules for 23 to 25 hours later, so the
 * refresh repeats about daily. No network constraint is set on either request.
 */
package fr.fentefen.lefigarov3.data.scheduler;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.communication.FigaroRestClient;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotTagsSyncJob extends Job {
    public static final String TAG = "HotTagsSyncJob";

    /**
     * setUpdateCurrent replaces any pending request with this tag, so only one next run stays
     * queued.
     */
    public static void reScheduleJob(){
        new JobRequest.Builder(TAG)
                .setExecutionWindow(TimeUnit.HOURS.toMillis(23), TimeUnit.HOURS.toMillis(25))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    public static void scheduleJob(){
        new JobRequest.Builder(TAG)
                .startNow()
                .setUpdateCurrent(true)
                .build()
                .schedule();

    }

    @NonNull
    @Override
    protected Job.Result onRunJob(Params params) {
        // enqueue is asynchronous, so rescheduling and SUCCESS happen before the response arrives;
        // a failed download is only logged and waits for the next daily run.
        makeJob(getContext());
        reScheduleJob();
        return Result.SUCCESS;
    }


    /**
     * Public and static, so it can be called with any context outside the job; the callback keeps
     * that context until the response or failure arrives.
     */
    public static void makeJob(Context context){
        FigaroRestClient.getGazette().getTags().enqueue(new Callback<List<TagFamily>>() {
            @Override
            public void onResponse(Call<List<TagFamily>> call, Response<List<TagFamily>> response) {
                // With no body nothing is cached, so the earlier in-memory and stored tags stay in
                // place.
                if(response == null || response.body() == null){
                    Log.w(TAG, "failure - downloadHotTags - empty body");
                    return;
                }

                // The in-memory copy is set first, then the same list is stored as JSON through
                // the shared CommonsLowerBase.sGson and written synchronously with commit.
                ArticleCommons.sTagsFamily = response.body();
                context.getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE).edit().putString("com.sport24.android.settings.all_hot_tags", CommonsLowerBase.sGson.toJson(response.body())).commit();
            }

            @Override
            public void onFailure(Call<List<TagFamily>> call, Throwable t) {
                Log.w(TAG, "failure - downloadHotTags " + t.toString());
            }
        });
    }
}
