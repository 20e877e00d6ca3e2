// Stand-in for the Noah ad SDK's splash reward hook (com.noah.replace.ISplashRewardListener); the code only names the type.
package com.noah.replace;

public interface ISplashRewardListener {
}
