package com.dortedex.lib.http;

public final class R {
    private R() {}
}
