/*
 * Holds, in one shared static field, whether the current login came from manual setup (0) or the
 * automatic page (1).
 */
package com.velberia.email.activity.setup;

public class LoginStatisicsStackHelp {
  /**loginStack=1,自动展示页面
   * loginStack=0,手动添加账号
   */
  public static int loginStack=0;

    public static void createStatisticsStack(boolean isManualSetup){

           if(!isManualSetup){
               loginStack=1;
           }else{
               loginStack=0;
           }

    }



}
