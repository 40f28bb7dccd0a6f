package com.minovex.video;

public final class EmptyResources {
}
