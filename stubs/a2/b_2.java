// Stand-in for the consent SDK (ConsentForm, not served by any registry): only its dismissed-listener type.
package a2;

public interface b_2 {

    /** OnConsentFormDismissedListener: error is null when the form closed without error. */
    interface a_2 {
        void a(e_2 error);
    }
}
