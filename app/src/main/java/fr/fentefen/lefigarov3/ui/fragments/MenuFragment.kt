/*
 * Builds the menu from three sources: a category cursor for the section rows, a local broadcast
 * for the signed-in state, and a system check for notifications. The receiver is registered in
 * onStart and unregistered in onStop, so login changes are heard only while the menu is started.
 * onStart also refreshes the button to catch anything missed meanwhile. Clicks go to the hosting
 * activity through safe casts, so a host without the matching interface ignores them.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.GraphQLCategories
import fr.fentefen.lefigarov3.R
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.OtherDownloadService
import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.helpers.PushPopUpHost
import fr.fentefen.lefigarov3.ui.activities.helper.MainActivityInterface
import fr.fentefen.lefigarov3.ui.activities.helper.SectionsContainerHost
import fr.fentefen.lefigarov3.ui.dialogs.LogoutDialog
import fr.fentefen.lefigarov3.ui.fragments.livescore.teams.SelectedTeamsFragment
import fr.fentefen.lefigarov3.ui.fragments.settings.NotificationsFragment
import fr.fentefen.lefigarov3.utils.UtilsBase

/**
 * The menu tab: the sections of the configuration, the saved articles, the notification opt-in
 * while the system blocks them, and the logout of a signed-in user.
 */
class MenuFragment : Fragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Kept as a field so the same instance is both registered and unregistered.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setLoginButton()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_menu, container, false)
        view.findViewById<View>(R.id.menu_favourites).setOnClickListener { (activity as? MainActivityInterface)?.openFavourites() }
        view.findViewById<View>(R.id.menu_notifications).setOnClickListener { (activity as? PushPopUpHost)?.alertPressed() }
        view.findViewById<View>(R.id.menu_login).setOnClickListener { LogoutDialog.newInstance().show(parentFragmentManager, LogoutDialog.TAG) }
        view.findViewById<View>(R.id.menu_my_teams).setOnClickListener { open(SelectedTeamsFragment.newInstance()) }
        view.findViewById<View>(R.id.menu_notification_settings).setOnClickListener { open(NotificationsFragment.newInstance()) }
        return view
    }

    /**
     * Opens a screen over the tabs, in the main screen's overlay container, as the calendar opens
     * its search.
     */
    private fun open(fragment: Fragment) {
        // The container is made visible first; otherwise the new screen would be added to a hidden
        // view.
        requireActivity().findViewById<View>(R.id.fragment_container).visibility = View.VISIBLE
        // The back stack entry lets back remove the screen. commitAllowingStateLoss does not throw
        // if the click comes after state was saved, but this transaction is then lost on restore.
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoaderManager.getInstance(this).initLoader(0, null, this)
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loginReceiver, IntentFilter(OtherDownloadService.BROADCAST_LOGIN))
        // Needed because a login broadcast sent while the fragment was stopped was not received.
        setLoginButton()
        // The opt-in is hidden only when the system allows notifications; otherwise it keeps the
        // visibility from the layout.
        if (UtilsBase.areSystemNotificationEnabled(requireContext())) enabledNotification()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loginReceiver)
    }

    /**
     * The logout button shows only for a signed-in user.
     */
    private fun setLoginButton() {
        // Does nothing when there is no view yet or any more.
        val login = view?.findViewById<ImageView>(R.id.menu_login) ?: return
        login.visibility = if (CommonsBase.sUser != null) View.VISIBLE else View.GONE
        UtilsBase.setLoginButton(context, login, false)
    }

    /**
     * Called once the user has allowed notifications: the opt-in goes.
     */
    fun enabledNotification() {
        view?.findViewById<View>(R.id.menu_notifications)?.visibility = View.GONE
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Only categories whose _id is below MAIN_HP are listed, ordered by position; for
        // instance, if MAIN_HP were 74088, id 74087 would show and 74088 would not.
        return CursorLoader(requireContext(), ArticleDatabaseContract.CategoryEntry.CONTENT_URI, null, "_id < ?", arrayOf(GraphQLCategories.MAIN_HP.toString()), "position")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val sections = requireView().findViewById<ViewGroup>(R.id.menu_sections)
        sections.removeAllViews()
        // Rewinds to before the first row, since the same cursor may already have been read by an
        // earlier pass.
        data?.moveToPosition(-1)
        while (data != null && data.moveToNext()) {
            val category = Category.newInstance(data)
            val item = layoutInflater.inflate(R.layout.view_menu_item, sections, false) as TextView
            item.text = category.name
            // category is captured per row, so each row opens its own id.
            item.setOnClickListener { (activity as? SectionsContainerHost)?.openSection(category.id) }
            sections.addView(item)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    companion object {
        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }
}
