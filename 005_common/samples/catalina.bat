@echo off
rem Start script of the servlet container
if not "%JAVA_HOME%" == "" goto gotJava
echo JAVA_HOME is not set
goto end
:gotJava
"%JAVA_HOME%\bin\java" -classpath "%CATALINA_HOME%\bin\bootstrap.jar" org.apache.catalina.startup.Bootstrap %1
:end
