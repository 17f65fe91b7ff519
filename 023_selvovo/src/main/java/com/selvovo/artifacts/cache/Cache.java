package com.selvovo.artifacts.cache;

import com.selvovo.artifacts.annotations.NoExtend;

/**
 * Cache supertype.
 */
@NoExtend
public interface Cache {

}
