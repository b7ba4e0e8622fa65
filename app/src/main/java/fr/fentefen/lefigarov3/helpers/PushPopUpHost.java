package fr.fentefen.lefigarov3.helpers;

/**
 * An activity that asks the user to enable notifications, by its pop-up or the system request.
 */
public interface PushPopUpHost {
    void alertPressed();
}
