/*
 * Builds a notification settings screen from shared preferences and in-memory lists: global
 * switches, subscribed teams, ongoing events, saved authors, and tags that mix saved subscriptions
 * with up to five suggestions. The global and periodical switches persist their value and report a
 * stat as soon as they change. Tapping a team, event, author or tag row only flips the selected
 * state of that row's checkbox view. The row maps filled in onCreateView are read back in
 * onDestroyView, which turns each changed row into push subscribe or unsubscribe calls, preference
 * edits and stats.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.GraphQLCategories;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.LivescoreDatabaseService;
import fr.fentefen.lefigarov3.data.LivescoreDirectDatabase;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.model.livescore.Team;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.LivescoreUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NotificationsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Row views keyed by the author preference key; the same key is what onDestroyView removes
	 * from the author preferences on unsubscribe.
	 */
	private Map<String, View> mAuthorViews = new HashMap<>();
	private Map<String, View> mTagsViews = new HashMap<>();
	/**
	 * Row views keyed by event id, filled only with events that are both subscribed and currently
	 * ongoing.
	 */
	private Map<String, View> mEventViews = new HashMap<>();
	/**
	 * Row views keyed by Team object, so lookups rely on Team's equals/hashCode.
	 */
	private Map<Team, View> mTeamsViews = new HashMap<>();
	/**
	 * Marker stored as the view tag of a tag row's checkbox when that tag was already subscribed.
	 * It records the initial state, which handleMyCheckbox never changes, so onDestroyView can
	 * tell which rows the user changed.
	 */
	private static final String SELECTED_TAG = "Selected";

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public NotificationsFragment() {
	}

	public static NotificationsFragment newInstance() {
		return new NotificationsFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
		// Every switch defaults to true when its key has never been written.
		SharedPreferences prefs = getActivity().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE);

		((Switch) rootView.findViewById(R.id.settings_notifications_enable_switch)).setChecked(prefs
				.getBoolean("com.sport24.android.settings.notifications", true));
		((Switch) rootView.findViewById(R.id.settings_notifications_option_vibration_switch)).setChecked(prefs
				.getBoolean("com.sport24.android.settings.notifications.vibration", true));
		((Switch) rootView.findViewById(R.id.settings_notifications_option_sound_switch)).setChecked(prefs
				.getBoolean("com.sport24.android.settings.notifications.sound", true));

		((Switch) rootView.findViewById(R.id.settings_notifications_periodical_gazette_football_switch))
				.setChecked(prefs.getBoolean("com.sport24.android.settings.notifications.gazette_football", true));
		((Switch) rootView.findViewById(R.id.settings_notifications_periodical_gazette_rugby_switch))
				.setChecked(prefs.getBoolean("com.sport24.android.settings.notifications.gazette_rugby", true));
		((Switch) rootView.findViewById(R.id.settings_notifications_periodical_daily_switch))
				.setChecked(prefs.getBoolean("com.sport24.android.settings.notifications.summry", true));

		((Switch) rootView.findViewById(R.id.settings_notifications_enable_switch)).setOnCheckedChangeListener(this);
		((Switch) rootView.findViewById(R.id.settings_notifications_option_vibration_switch)).setOnCheckedChangeListener(this);
		((Switch) rootView.findViewById(R.id.settings_notifications_option_sound_switch)).setOnCheckedChangeListener(this);

		((Switch) rootView.findViewById(R.id.settings_notifications_periodical_gazette_football_switch))
				.setOnCheckedChangeListener(this);
		((Switch) rootView.findViewById(R.id.settings_notifications_periodical_gazette_rugby_switch))
				.setOnCheckedChangeListener(this);
		((Switch) rootView.findViewById(R.id.settings_notifications_periodical_daily_switch))
				.setOnCheckedChangeListener(this);

		// Back arrow delegates to the activity's back handling instead of popping the fragment
		// itself.
		rootView.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());
		rootView.findViewById(R.id.enable_push_button).setOnClickListener(this);



		// Team rows are built first; like events and authors, they all start selected because they
		// come from existing subscriptions.
		List<Team> teams = LivescoreDirectDatabase.getSubscribedTeams(getActivity());
		// Handle Teams
		ViewGroup teamsViews = rootView.findViewById(R.id.teams_items);
		// Clearing both the container and the map keeps them in step if the view is created again
		// on the same instance.
		teamsViews.removeAllViews();
		mTeamsViews.clear();
		if (teams.size() > 0) {
			rootView.findViewById(R.id.teams_top_layout).setVisibility(View.VISIBLE);

			boolean first = true;

			for (Team teamEntry : teams) {
				View teamView = inflater.inflate(R.layout.view_notification_item, null);
				((TextView) teamView.findViewById(R.id.title)).setText(teamEntry.getName());

				// Teams are shown as subscribed; unticking one is only applied when the view is
				// destroyed.
				handleMyCheckbox(teamView.findViewById(R.id.checkbox_background), true);

				// Handle all item click
				teamView.findViewById(R.id.layout).setOnClickListener(v -> handleClickCheckbox(teamEntry, mTeamsViews));

				// The first item has no separator
				if (first) {
					// Only the first row added to a section hides its separator, so rows after it
					// keep a divider above them.
					teamView.findViewById(R.id.separator).setVisibility(View.GONE);
					first = false;
				}
				mTeamsViews.put(teamEntry, teamView);
				teamsViews.addView(teamView);
			}
		} else {
			// With no subscribed teams the whole teams header and list are hidden.
			rootView.findViewById(R.id.teams_top_layout).setVisibility(View.GONE);
		}




		// The stored set may list events that are no longer known or ongoing; those are filtered
		// out below and are not put in mEventViews, so onDestroyView keeps them subscribed.
		Set<String> events = getActivity().getSharedPreferences(
				"com.sport24.android.settings", Context.MODE_PRIVATE)
				.getStringSet("com.sport24.android.settings.events_subscribed", new TreeSet<>());
		// This flag is reused for the events, authors and tags sections and is reset before each
		// one.
		boolean first = true;
		ViewGroup eventsViews = rootView.findViewById(R.id.events_items);
		eventsViews.removeAllViews();
		mEventViews.clear();
		for (final String entry : events) {
			// Skips ids with no entry in ArticleCommons.sEvents and events whose
			// isCurrentlyOngoing() is false.
			if (ArticleCommons.sEvents.get(entry) != null && ArticleCommons.sEvents.get(entry).isCurrentlyOngoing()) {
				View eventView = inflater.inflate(R.layout.view_notification_item, null);
				((TextView) eventView.findViewById(R.id.title)).setText(ArticleCommons.sEvents.get(entry).getTitle());

				handleMyCheckbox(eventView.findViewById(R.id.checkbox_background), true);

				// Handle all item click
				eventView.findViewById(R.id.layout).setOnClickListener(v -> handleClickCheckbox(entry, mEventViews));

				if (first) {
					eventView.findViewById(R.id.separator).setVisibility(View.GONE);
					first = false;
				}
				mEventViews.put(entry, eventView);
				eventsViews.addView(eventView);
			}
		}
		// The events header is shown only if at least one ongoing event produced a row.
		rootView.findViewById(R.id.events_top_layout).setVisibility(eventsViews.getChildCount() > 0 ? View.VISIBLE : View.GONE);

		// Handle Authors
		SharedPreferences savedValuesAuthors = getActivity().getSharedPreferences(
				"com.sport24.android.author_save_new", Context.MODE_PRIVATE);
		first = true;
		mAuthorViews.clear();
		// Every key in the author preferences file becomes a row, whatever type its value has.
		if (savedValuesAuthors.getAll() != null && savedValuesAuthors.getAll().size() > 0) {
			ViewGroup authorsItems = rootView.findViewById(R.id.authors_items);
			authorsItems.removeAllViews();
			for (String entryKey : savedValuesAuthors.getAll().keySet()) {
				View authorView = inflater.inflate(R.layout.view_notification_item, null);

				handleMyCheckbox(authorView.findViewById(R.id.checkbox_background), true);

				// The label falls back to "author_" plus the key when the stored value is not a
				// String. For example, key "42" stored as a number is shown as "author_42".
				String content = "author_" + entryKey;
				if (savedValuesAuthors.getAll().get(entryKey) instanceof String) {
					content = savedValuesAuthors.getString(entryKey, "");
				}
				((TextView) authorView.findViewById(R.id.title)).setText(content);

				// Handle all item click
				authorView.findViewById(R.id.layout).setOnClickListener(v -> handleClickCheckbox(entryKey, mAuthorViews));

				if (first) {
					authorView.findViewById(R.id.separator).setVisibility(View.GONE);
					first = false;
				}
				mAuthorViews.put(entryKey, authorView);
				authorsItems.addView(authorView);
			}
		} else {
			rootView.findViewById(R.id.authors_top_layout).setVisibility(View.GONE);
		}



		// Handle Tags
		SharedPreferences savedValues = getActivity().getSharedPreferences("com.sport24.android.user_hot_tag_save", Context.MODE_PRIVATE);
		// Saved tags (user subscriptions) go into selectedTags and allTags, never into
		// suggestedTags, so here suggestedTags only deduplicates suggested topics across
		// families.
		HashMap<String, String> suggestedTags = new HashMap<>();
		// Topic name to display name for the tags the user already subscribed to; these rows start
		// selected.
		HashMap<String, String> selectedTags = new HashMap<>();
		// LinkedHashMap keeps saved tags first and suggestions after them, in family order, which
		// sets the row order on screen.
		HashMap<String, String> allTags = new LinkedHashMap<String, String>();
		if (savedValues.getAll() != null && savedValues.getAll().size() > 0) {
			for (String entryKey : savedValues.getAll().keySet()) {
				// The key is used as the display name when no value is stored under it.
				selectedTags.put(entryKey, savedValues.getString(entryKey, entryKey));
				allTags.put(entryKey, savedValues.getString(entryKey, entryKey));
			}
		}
		if (ArticleCommons.sTagsFamily != null) {
			// Counts distinct suggested topics across all families, including ones the user has
			// already saved.
			int counter = 0;
			for (TagFamily tagsFamily: ArticleCommons.sTagsFamily) {
				if (tagsFamily.getTags() != null) {
					for (Tag tag: tagsFamily.getTags()) {
						if (tag != null && !TextUtils.isEmpty(tag.getName()) && !TextUtils.isEmpty(tag.getTopicName())) {
							if (!suggestedTags.containsKey(tag.getTopicName())) {
								suggestedTags.put(tag.getTopicName(), tag.getName());
								// Only the first five distinct suggested topics are eligible.
								// Already-saved ones still use up a slot, so if two of the first
								// five are saved, only three new suggestions are added.
								if (counter < 5 && !allTags.containsKey(tag.getTopicName())) {
									allTags.put(tag.getTopicName(), tag.getName());
								}
								++counter;
							}
						}
					}
				}
			}
		}

		mTagsViews.clear();
		// When there are no saved tags and no suggestions, the tags header is hidden instead of
		// showing an empty list.
		if (allTags.size() > 0) {
			first = true;
			ViewGroup tagsItems = rootView.findViewById(R.id.tags_items);
			tagsItems.removeAllViews();
			for (String entryKey : allTags.keySet()) {
				View tagView = inflater.inflate(R.layout.view_notification_item, null);

				// Suggested tags start unselected and saved tags start selected.
				handleMyCheckbox(tagView.findViewById(R.id.checkbox_background), selectedTags.containsKey(entryKey));
				if (selectedTags.containsKey(entryKey)) {
					// The null branch below also matters, because onDestroyView treats a null tag
					// as "was not subscribed".
					tagView.findViewById(R.id.checkbox_background).setTag(SELECTED_TAG);
				} else {
					tagView.findViewById(R.id.checkbox_background).setTag(null);
				}

				((TextView) tagView.findViewById(R.id.title)).setText(allTags.get(entryKey));

				// Handle all item click
				tagView.findViewById(R.id.layout).setOnClickListener(v -> handleClickCheckbox(entryKey, mTagsViews));

				if (first) {
					tagView.findViewById(R.id.separator).setVisibility(View.GONE);
					first = false;
				}
				mTagsViews.put(entryKey, tagView);
				tagsItems.addView(tagView);
			}

		} else {
			rootView.findViewById(R.id.tags_top_layout).setVisibility(View.GONE);
		}

		// On devices where UtilsBase.hasOreo() is true, the sound and vibration block is hidden,
		// but the switches inside it are still read and wired.
		if (UtilsBase.hasOreo()) {
			rootView.findViewById(R.id.sound_vibration_layout).setVisibility(View.GONE);
		}

		return rootView;
	}

	/**
	 * Only toggles the visual selection; no subscription changes here. Unknown keys and rows
	 * without a checkbox are ignored.
	 */
	private void handleClickCheckbox(String entryKey, Map<String, View> views) {
		View view = views.get(entryKey);
		if (view != null) {
			View checkbox = view.findViewById(R.id.checkbox_background);
			if (checkbox != null) {
				handleMyCheckbox(checkbox, !checkbox.isSelected());
			}
		}
	}

	/**
	 * Team counterpart of the String overload, needed because team rows are keyed by Team, not by
	 * a String id.
	 */
	private void handleClickCheckbox(Team team, Map<Team, View> views) {
		View view = views.get(team);
		if (view != null) {
			View checkbox = view.findViewById(R.id.checkbox_background);
			if (checkbox != null) {
				handleMyCheckbox(checkbox, !checkbox.isSelected());
			}
		}
	}

	/**
	 * The selected state of the container, mark and label is what onDestroyView later reads as the
	 * user's choice, so every toggle must go through this method to keep the three in step with
	 * the label text.
	 */
	private void handleMyCheckbox(View viewCheckbox, boolean isSelected) {
		viewCheckbox.setSelected(isSelected);
		viewCheckbox.findViewById(R.id.mark).setSelected(isSelected);
		viewCheckbox.findViewById(R.id.name).setSelected(isSelected);
		((TextView)viewCheckbox.findViewById(R.id.name)).setText(isSelected ? R.string.settings_notifications_selected : R.string.settings_notifications_not_selected);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs with firstTime true, so it only applies the greyed-out state for the stored value
		// and writes nothing.
		handleNotificationSwitch(true);
	}

	/**
	 * Reads the enable switch, not the preferences, so it reflects whatever the user just set.
	 */
	private void handleNotificationSwitch(boolean firstTime) {
		if (getView() != null) {
			boolean isNotificationOn =
					((Switch) getView().findViewById(R.id.settings_notifications_enable_switch)).isChecked();
			makeAlpha(!isNotificationOn);
			// When the user changes the switch, the switch's checked state is saved, and turning
			// notifications on requests an FCM token.
			if (!firstTime) {
				getActivity().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications",
								isNotificationOn)
						.apply();
				if (isNotificationOn) {
					OtherDownloadService.getFcmToken(getActivity());
				}
			}
		}
	}

	/**
	 * When disabled, the settings block is dimmed to half opacity, the enable-push prompt is
	 * shown, and a covering view is made visible. When enabled, all three go back to normal.
	 */
	private void makeAlpha(boolean disabled) {
		if (getView() != null) {
			getView().findViewById(R.id.notification_alpha_part).setAlpha(
					disabled ? 0.5f : 1.0f);
			getView().findViewById(R.id.enable_push_layout).setVisibility(disabled ? View.VISIBLE : View.GONE);
			getView().findViewById(R.id.clickable_catcher).setVisibility(disabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tracks whether any event was removed, so the events set is only rewritten when something
		// changed.
		boolean changed = false;
		// The stored set is copied into a new TreeSet so removals change this copy and not the
		// instance returned by SharedPreferences.
		Set<String> events = new TreeSet<>();
		events.addAll(getActivity().getSharedPreferences(
				"com.sport24.android.settings", Context.MODE_PRIVATE)
				.getStringSet("com.sport24.android.settings.events_subscribed", new TreeSet<>()));
		for (String id : mEventViews.keySet()) {
			// Event rows can only go from selected to unselected, so unselected ones are
			// unsubscribed; the rest need no action.
			if (!mEventViews.get(id).findViewById(R.id.checkbox_background).isSelected()) {
				BaseDownloadService.subscribePush(getActivity(),
						CommonsBase.GCM_PREFIX_EVENTS + id, false);
				changed = true;
				events.remove(id);
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("event_name",
						((TextView) mEventViews.get(id).findViewById(R.id.title)).getText().toString());
				parameters.put("topic_value", CommonsBase.GCM_PREFIX_EVENTS + id);
				parameters.put("is_subsribe", false);
				StatsManager.handleStat(getActivity(), 35, parameters);
			}
		}
		// Writes the reduced set synchronously, then notifies observers of the main home-page
		// section URI.
		if (changed) {
			getActivity().getSharedPreferences(
					"com.sport24.android.settings", Context.MODE_PRIVATE)
					.edit()
					.putStringSet("com.sport24.android.settings.events_subscribed", events)
					.commit();
			getActivity().getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(GraphQLCategories.MAIN_HP), null);
		}

		for (Team team : mTeamsViews.keySet()) {
			// Unselected teams are unsubscribed through the livescore service. No team preference
			// is edited in this method.
			if (!mTeamsViews.get(team).findViewById(R.id.checkbox_background).isSelected()) {
				LivescoreDatabaseService.subscribeTeamToPushes(getActivity(), team.getCompetitionId(), team.getId(), false);
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("value", LivescoreUtils.getTeamPushKey(team.getCompetitionId(), team.getId()));
				parameters.put("is_subsribe", false);
				StatsManager.handleStat(getActivity(), 14, parameters);
			}
		}

		SharedPreferences authorsPrefs = getActivity().getSharedPreferences(
				"com.sport24.android.author_save_new", Context.MODE_PRIVATE);
		SharedPreferences.Editor authorsEditor = authorsPrefs.edit();
		// Each unselected author is unsubscribed from its push topic and its key is removed from
		// the author preferences.
		for (String id : mAuthorViews.keySet()) {
			if (!mAuthorViews.get(id).findViewById(R.id.checkbox_background).isSelected()) {
				BaseDownloadService.subscribePush(getActivity(),
						CommonsBase.GCM_PREFIX_AUTHORS + id, false);
				authorsEditor.remove(id);
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("author_name",
						((TextView) mAuthorViews.get(id).findViewById(R.id.title)).getText().toString());
				parameters.put("is_subsribe", false);
				parameters.put("location", "parameters");
				StatsManager.handleStat(getActivity(), 9005, parameters);
			}
		}
		// Committed even when nothing was removed, which is then a no-op write.
		authorsEditor.commit();

		// A tag is acted on only when its current selection differs from its SELECTED_TAG marker.
		// Saved and now unticked means unsubscribe; suggested and now ticked means subscribe. Rows
		// left as they were are skipped.
		for (String id : mTagsViews.keySet()) {
			// Only act on tags whose selection differs from the initial state
			if ((!mTagsViews.get(id).findViewById(R.id.checkbox_background).isSelected() &&
					mTagsViews.get(id).findViewById(R.id.checkbox_background).getTag() != null) ||
					(mTagsViews.get(id).findViewById(R.id.checkbox_background).isSelected() &&
							mTagsViews.get(id).findViewById(R.id.checkbox_background).getTag() == null)) {
				// The subscribe flag is the current selection, so one call covers both directions.
				OtherDownloadService.subscribeToHotTag(getActivity(), id,
						((TextView) mTagsViews.get(id).findViewById(R.id.title)).getText().toString(),
						mTagsViews.get(id).findViewById(R.id.checkbox_background).isSelected());
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("tag", id);
				parameters.put("is_subsribe", mTagsViews.get(id).findViewById(R.id.checkbox_background).isSelected());
				StatsManager.handleStat(getActivity(), 9004, parameters);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Map<String, Object> parameters = new HashMap<>();
		switch (view.getId()) {
			// This button only shows while notifications are off. Calling setChecked(true) on the
			// switch fires onCheckedChanged, which also runs handleNotificationSwitch and its
			// stat.
			case R.id.enable_push_button:
				StatsManager.handleStat(requireActivity(), 40, null);
				getActivity().getSharedPreferences("com.sport24.android.settings", Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications",
								true)
						.commit();

				((Switch) getView().findViewById(R.id.settings_notifications_enable_switch)).setChecked(true);
				// A separate stat for the button path, so a switch-on from here is reported twice.
				parameters.put("value", getString(R.string.settings_notifications_option_enable_text));
				parameters.put("is_subsribe", true);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Map<String, Object> parameters = new HashMap<>();
		// Dispatch is by view id because one listener serves all six switches.
		switch (buttonView.getId()) {
			case R.id.settings_notifications_enable_switch:
				getActivity()
						.getSharedPreferences("com.sport24.android.settings",
								Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications",
								false)
						.commit();

				// Re-reads the switch, updates the dimmed state, saves the switch's checked state,
				// and requests an FCM token when it is on.
				handleNotificationSwitch(false);
				parameters.put("value", getString(R.string.settings_notifications_option_enable_text));
				parameters.put("is_subsribe", isChecked);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
			// Vibration and sound only store a preference and report a stat; they change no push
			// topic.
			case R.id.settings_notifications_option_vibration_switch:
				getActivity()
						.getSharedPreferences("com.sport24.android.settings",
								Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications.vibration",
								isChecked)
						.apply();

				parameters.put("value", getString(R.string.settings_notifications_option_vibration_text));
				parameters.put("is_subsribe", isChecked);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
			case R.id.settings_notifications_option_sound_switch:
				getActivity()
						.getSharedPreferences("com.sport24.android.settings",
								Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications.sound",
								isChecked)
						.apply();

				parameters.put("value", getString(R.string.settings_notifications_option_sound_text));
				parameters.put("is_subsribe", isChecked);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
			// Each periodical switch both saves its preference and subscribes or unsubscribes the
			// matching push topic, so the two stay aligned.
			case R.id.settings_notifications_periodical_gazette_football_switch:
				getActivity()
						.getSharedPreferences("com.sport24.android.settings",
								Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications.gazette_football",
								isChecked)
						.apply();

				BaseDownloadService.subscribePush(getActivity(),
						CommonsBase.GCM_SUBSCRIBE_GAZETTE_FOOTBALL, isChecked);
				parameters.put("value",
						getString(R.string.settings_notifications_periodical_gazette_football_header));
				parameters.put("is_subsribe", isChecked);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
			case R.id.settings_notifications_periodical_gazette_rugby_switch:
				getActivity()
						.getSharedPreferences("com.sport24.android.settings",
								Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications.gazette_rugby",
								isChecked)
						.apply();

				BaseDownloadService.subscribePush(getActivity(),
						CommonsBase.GCM_SUBSCRIBE_GAZETTE_RUGBY, isChecked);
				parameters.put("value",
						getString(R.string.settings_notifications_periodical_gazette_rugby_header));
				parameters.put("is_subsribe", isChecked);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
			case R.id.settings_notifications_periodical_daily_switch:
				getActivity()
						.getSharedPreferences("com.sport24.android.settings",
								Context.MODE_PRIVATE)
						.edit()
						.putBoolean("com.sport24.android.settings.notifications.summry",
								isChecked)
						.apply();

				// The daily summary topic is a literal string here, unlike the gazette topics,
				// which come from CommonsBase constants.
				BaseDownloadService.subscribePush(getActivity(),
						"graphql_sport24_page_summary", isChecked);
				parameters.put("value",
						getString(R.string.settings_notifications_periodical_daily_header));
				parameters.put("is_subsribe", isChecked);
				StatsManager.handleStat(getActivity(), 14, parameters);
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports screen entry with stat id 116 each time the fragment starts.
		StatsManager.handleStat(getActivity(), 116, null);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Builds one summary value from the three global switches, using "Off" for any unchecked
		// one and ending with an underscore. For example, enabled, vibration on and sound off
		// gives "<enable>_<vibration>_Off_".
		if (getView() != null) {
			String value = ((Switch) getView().findViewById(R.id.settings_notifications_enable_switch)).isChecked() ?
					getString(R.string.settings_notifications_option_enable) : "Off";
			value += "_" + (((Switch) getView().findViewById(R.id.settings_notifications_option_vibration_switch)).isChecked() ?
					getString(R.string.settings_notifications_option_vibration) : "Off");
			value += "_" + (((Switch) getView().findViewById(R.id.settings_notifications_option_sound_switch)).isChecked() ?
					getString(R.string.settings_notifications_option_sound) : "Off");
			value += "_";

			Map<String, Object> parameters = new HashMap<>();
			parameters.put("value", value);
			// Reported with stat id 117 each time the fragment stops while its view still exists.
			StatsManager.handleStat(getActivity(), 117, parameters);
		}
	}
}
