package com.evberio.teadoctor.adview.ui;
