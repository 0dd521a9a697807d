/*
 * A Runnable whose run does nothing; it only keeps the TemplateActivity given to it.
 */
package com.ixvodor.wewinprinterprofessional.activities;

class EmptyRunnable implements Runnable {
    final TemplateActivity activity;

    EmptyRunnable(TemplateActivity activity) {
        super();
        this.activity = activity;
    }

   @Override
   public void run() {
   }
}
