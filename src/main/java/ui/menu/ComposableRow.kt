package ui.menu
