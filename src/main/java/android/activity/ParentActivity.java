/*
 * Declares one boolean check that implementing classes answer.
 */
package android.activity;

public interface ParentActivity
{

    public boolean check();
}
