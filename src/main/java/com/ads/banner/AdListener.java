/*
 * Callbacks a house ad view uses to report a failed or successful page load.
 */
package com.ads.banner;

interface AdListener
{
  void onFail();

  void onSuccess();
}
