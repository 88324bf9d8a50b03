<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0" xml:lang="pl">
  <title>Pomoc STAM</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="StamHelp/map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Spis treści</label>
    <type>javax.help.TOCView</type>
    <data>StamHelp/toc.xml</data>
  </view>
  <presentation default="true">
    <name>STAM-2 Help</name>
    <size width="700" height="500"/>
    <location x="100" y="100"/>
    <title>Pomoc STAM</title>
  </presentation>
</helpset>
