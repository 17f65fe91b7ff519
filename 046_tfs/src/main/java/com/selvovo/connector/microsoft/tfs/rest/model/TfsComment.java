package com.selvovo.connector.microsoft.tfs.rest.model;

public class TfsComment {
}
