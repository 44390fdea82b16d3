package com.ads.banner;

abstract interface AdListener
{
  public abstract void onFail();

  public abstract void onSuccess();
}
